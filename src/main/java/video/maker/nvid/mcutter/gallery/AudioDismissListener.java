/*
 * Dismiss listener for the audio delete dialog that does nothing; it ignores the adapter argument.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.DialogInterface;

class AudioDismissListener implements DialogInterface.OnDismissListener {
    AudioDismissListener(AudioAdapter audioAdapter) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
