/*
 * Keeps a launch count, a first-launch time and an opt-out flag in the "RateThisApp" preferences
 * file, and decides from them whether to show a rating dialog. trackLaunch must run before
 * showRateDialogIfNeeded on each start, because the decision reads static copies that only
 * trackLaunch loads; until then they hold the class defaults. The dialog's buttons and its cancel
 * route to listener classes that either set opt-out or clear the counters.
 */
package video.maker.nvid.mcutter.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import video.maker.nvid.mcutter.R;

public abstract class RateThisApp
{
    private static Date installDate;
    private static int launchTimes;
    private static boolean optedOut;
    
    static {
        // Defaults in use before trackLaunch runs. Install time is the class-load time, so the
        // five-day check would count from then.
        RateThisApp.installDate = new Date();
        RateThisApp.launchTimes = 0;
        RateThisApp.optedOut = false;
    }
    
    /**
     * Clears only the counters and leaves the opt-out flag, so after the neutral button or a
     * cancel the count starts again from zero.
     */
    public static void resetRateCounters(final Context context) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
        edit.remove("rta_install_date");
        edit.remove("rta_launch_times");
        edit.commit();
    }
    
    public static void trackLaunch(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        // 0 means no date is stored. Only the first launch, or the first launch after
        // resetRateCounters, records the current time.
        if (sharedPreferences.getLong("rta_install_date", 0L) == 0L) {
            edit.putLong("rta_install_date", new Date().getTime());
        }
        // Increments the stored count; a stored 6 becomes 7 on this launch.
        edit.putInt("rta_launch_times", 1 + sharedPreferences.getInt("rta_launch_times", 0));
        edit.commit();
        // Read back after commit, so the static copies match what was just written.
        RateThisApp.installDate = new Date(sharedPreferences.getLong("rta_install_date", 0L));
        RateThisApp.launchTimes = sharedPreferences.getInt("rta_launch_times", 0);
        RateThisApp.optedOut = sharedPreferences.getBoolean("rta_opt_out", false);
        touchPreferences(context);
    }

    private static void touchPreferences(final Context context) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }
    
    public static void setOptOut(final Context context, final boolean optOut) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
        edit.putBoolean("rta_opt_out", optOut);
        edit.commit();
    }
    
    private static boolean shouldShowRate() {
        boolean due = false;
        if (!RateThisApp.optedOut) {
            final Date date = new Date();
            // Seven or more launches are enough on their own. With 3 launches, the dialog waits
            // until the time since install reaches the threshold below.
            if (RateThisApp.launchTimes >= 7) {
                due = true;
            }
            else {
                // 432000000 ms is five days since install
                if (date.getTime() - RateThisApp.installDate.getTime() >= 432000000L) {
                    due = true;
                }
                return due;
            }
        }
        return due;
    }
    
    public static void showRateDialog(final Context context) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.dia_title_menu_rate);
        alertDialog.setMessage(R.string.rta_dialog_message);
        alertDialog.setPositiveButton(R.string.rta_dialog_ok, new RateClickListener(context));
        alertDialog.setNeutralButton(R.string.rta_dialog_cancel, new ResetClickListener(context));
        alertDialog.setNegativeButton(R.string.rta_dialog_no, new OptOutClickListener(context));
        alertDialog.setOnCancelListener(new ResetCancelListener(context));
        alertDialog.create().show();
    }
    
    public static void showRateDialogIfNeeded(final Context context) {
        if (shouldShowRate()) {
            showRateDialog(context);
        }
    }
}
