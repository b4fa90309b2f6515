package video.maker.nvid.mcutter;

import android.view.View;

/**
 * Cancel button of the video list's delete confirmation: closes the dialog, keeps the file, and
 * stops the player dialog's pending progress update.
 */
class PlaybackStopListener implements View.OnClickListener {
    final VideoFragment owner;

    PlaybackStopListener(VideoFragment videoFragment) {
        this.owner = videoFragment;
    }

    @Override
    public void onClick(View v) {
        owner.alertDialog.dismiss();
        owner.progressHandler.removeCallbacks(owner.progressUpdater);
    }
}
