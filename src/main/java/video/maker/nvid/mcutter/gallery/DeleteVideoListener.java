/*
 * Click handler that passes its captured row position to VideoAdapter.confirmDelete. Any exception
 * thrown there is printed and swallowed, so the click never propagates an error.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class DeleteVideoListener implements View.OnClickListener {
    final int position;
    final VideoAdapter owner;

    DeleteVideoListener(VideoAdapter videoAdapter, int position) {
        this.owner = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            this.owner.confirmDelete(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
