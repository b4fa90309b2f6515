/*
 * Dismiss listener for the video delete dialog that does nothing; it ignores the adapter argument.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.DialogInterface;

class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    DeleteDialogDismissListener(VideoAdapter videoAdapter) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
