/*
 * Negative-button handler for the rate dialog. It stores opt-out as true, so the dialog stops
 * appearing once trackLaunch reloads the flag.
 */
package video.maker.nvid.mcutter.rate;

import android.content.Context;
import android.content.DialogInterface;

final class OptOutClickListener implements DialogInterface.OnClickListener {
    final Context context;

    OptOutClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        RateThisApp.setOptOut(this.context, true);
    }
}
