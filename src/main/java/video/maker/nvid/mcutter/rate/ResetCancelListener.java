/*
 * Cancel handler for the rate dialog. It clears the stored launch count and install date, which
 * restarts the countdown.
 */
package video.maker.nvid.mcutter.rate;

import android.content.Context;
import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnCancelListener {
    final Context context;

    ResetCancelListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        RateThisApp.resetRateCounters(this.context);
    }
}
