package video.maker.nvid.mcutter;

import android.app.AlertDialog;
import android.view.View;

/**
 * Close button of a video's menu.
 */
class DismissDialogListener implements View.OnClickListener {
    final VideoMenuListener owner;
    final AlertDialog dialog;

    DismissDialogListener(VideoMenuListener videoMenuListener, AlertDialog alertDialog) {
        this.owner = videoMenuListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
