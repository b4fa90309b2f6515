/*
 * Delete-icon handler for an audio row: it opens the adapter's confirmation dialog for its stored
 * position and prints any exception from building or showing the dialog instead of letting it
 * escape the click.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class AudioDeleteClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final int position;

    AudioDeleteClickListener(AudioAdapter audioAdapter, int position) {
        this.adapter = audioAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            this.adapter.confirmDelete(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
