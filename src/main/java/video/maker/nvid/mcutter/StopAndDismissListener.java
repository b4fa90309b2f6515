package video.maker.nvid.mcutter;

import android.view.View;

/**
 * Delete button of the audio dialog: pauses playback, closes the dialog, then asks the list's
 * delete confirmation for position.
 */
class StopAndDismissListener implements View.OnClickListener {
    final AudioItemCallback owner;
    final androidx.appcompat.app.AlertDialog dialog;
    final int position;

    StopAndDismissListener(AudioItemCallback callback, androidx.appcompat.app.AlertDialog alertDialog, int pos) {
        this.owner = callback;
        this.dialog = alertDialog;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (owner.owner.mediaPlayer.isPlaying()) {
            owner.owner.mediaPlayer.pause();
        }
        dialog.dismiss();
        owner.owner.showDeleteDialog(position);
    }
}
