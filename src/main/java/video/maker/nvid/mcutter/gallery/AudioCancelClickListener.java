/*
 * Cancel-button handler for the audio delete dialog: it only dismisses the dialog it was given,
 * and it does not keep the adapter argument.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

import video.maker.nvid.mcutter.dialog.MaterialDialog;

class AudioCancelClickListener implements View.OnClickListener {
    final MaterialDialog dialog;

    AudioCancelClickListener(AudioAdapter audioAdapter, MaterialDialog materialDialog) {
        this.dialog = materialDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
