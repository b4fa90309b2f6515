/*
 * Delete-icon handler for an image row: it calls ImageAdapter.showDeleteDialog with its stored
 * position and prints any exception instead of letting it escape the click.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class ImageDeleteClickListener implements View.OnClickListener {
    final ImageAdapter adapter;
    final int position;

    ImageDeleteClickListener(ImageAdapter imageAdapter, int position) {
        this.adapter = imageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            this.adapter.showDeleteDialog(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
