/*
 * Neutral-button handler for the rate dialog. It clears the stored launch count and install date
 * and leaves the opt-out flag unchanged.
 */
package video.maker.nvid.mcutter.rate;

import android.content.Context;
import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
    final Context context;

    ResetClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        RateThisApp.resetRateCounters(this.context);
    }
}
