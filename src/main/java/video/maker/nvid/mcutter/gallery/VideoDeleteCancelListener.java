/*
 * Cancel-button handler for the video delete dialog: it dismisses whichever dialog the adapter's
 * field holds at click time.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class VideoDeleteCancelListener implements View.OnClickListener {
    final VideoAdapter adapter;

    VideoDeleteCancelListener(VideoAdapter videoAdapter) {
        this.adapter = videoAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.dialog.dismiss();
    }
}
