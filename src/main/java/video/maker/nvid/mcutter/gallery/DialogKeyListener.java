/*
 * Key handler for the non-cancelable image preview dialog.
 */
package video.maker.nvid.mcutter.gallery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final Dialog dialog;

    DialogKeyListener(ImagePreviewListener imagePreviewListener, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every key event is consumed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dismisses the dialog captured at construction. ImagePreviewListener registers this
            // handler on that same dialog.
            this.dialog.dismiss();
        }
        return true;
    }
}
