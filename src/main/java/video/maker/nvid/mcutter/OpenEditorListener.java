package video.maker.nvid.mcutter;

import android.app.AlertDialog;
import android.view.View;

/**
 * Open in a video's menu: closes the menu and plays the video (an external viewer, or the player
 * dialog with its edit button).
 */
class OpenEditorListener implements View.OnClickListener {
    final VideoMenuListener owner;
    final AlertDialog dialog;
    final int position;

    OpenEditorListener(VideoMenuListener videoMenuListener, AlertDialog alertDialog, int pos) {
        this.owner = videoMenuListener;
        this.dialog = alertDialog;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.fragment.openVideo(position);
    }
}
