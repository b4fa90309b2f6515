/*
 * Dismiss listener with no behaviour. The image delete dialog registers it, so closing that dialog
 * triggers nothing extra.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
    EmptyDismissListener(ImageAdapter imageAdapter) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
