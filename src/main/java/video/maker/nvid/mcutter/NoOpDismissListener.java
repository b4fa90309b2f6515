/*
 * Dismiss listener that does nothing; the VideoFragment argument is accepted but not stored.
 */
package video.maker.nvid.mcutter;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnDismissListener {
    NoOpDismissListener(VideoFragment videoFragment) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
