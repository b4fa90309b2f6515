package video.maker.nvid.mcutter.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button: opens the app's store page (the web page when no store app answers) and stores
 * the opt-out flag, so the prompt does not come back.
 */
final class RateClickListener implements DialogInterface.OnClickListener {
    final Context context;

    RateClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final String packageName = this.context.getPackageName();
        try {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        RateThisApp.setOptOut(this.context, true);
    }
}
