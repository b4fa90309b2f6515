/*
 * Click handler for the delete dialog's negative button. It only dismisses the dialog, so the
 * image file and the shared list stay untouched.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

import video.maker.nvid.mcutter.dialog.MaterialDialog;

class CancelDeleteListener implements View.OnClickListener {
    final MaterialDialog dialog;

    CancelDeleteListener(ImageAdapter imageAdapter, MaterialDialog materialDialog) {
        this.dialog = materialDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
