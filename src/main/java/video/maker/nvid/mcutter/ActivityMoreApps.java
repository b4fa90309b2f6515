/*
 * Shows a three-column grid of other apps read from AdPreferences and opens the tapped entry's
 * link in a viewer app. onCreate fills moreApps from getSlideshowItems and builds the grid only
 * when the list has entries, and AppsLoader can reload the list and hand off to the UI thread.
 * Back opens a share prompt, and declining it leads to a second dialog that either opens the
 * developer page or closes the activity. Both link openers catch ActivityNotFoundException and
 * show a toast instead.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import video.maker.nvid.mcutter.gallery.MoreAppsAdapter;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.vidmake.slideshow.model.MoreAppItem;
import video.maker.vidmake.slideshow.listener.RecyclerClickListener;

public class ActivityMoreApps extends AppCompatActivity  {
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list, so the size() checks work before any load; onCreate and AppsLoader
     * replace the whole list rather than adding to it.
     */
    private ArrayList<MoreAppItem> moreApps = new ArrayList<>();
    private AdPreferences appConfig;
    /**
     * Holds the link of the last tapped grid item, set in the item listener just before that link
     * is opened.
     */
    private String selectedAppUrl = "";
    /**
     * Page opened by the Yes button of the more-apps dialog.
     */
    private String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Apps";

    /**
     * Builds a new adapter over the current moreApps on each call, so calling it after the list is
     * replaced shows the new entries; a vertical staggered grid with three spans lets cells differ
     * in height.
     */
    public void setupRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        MoreAppsAdapter adapter = new MoreAppsAdapter(this, moreApps);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows moreApps as onCreate does: the grid is set up only when the list is not empty.
     */
    void refresh() {
        if (moreApps.size() != 0) {
            setupRecyclerView();
        }
    }

    /**
     * Reads the stored more-apps list into host.moreApps, then posts MoreAppsRunnable to the UI
     * thread, which refreshes the grid.
     */
    class AppsLoader implements Runnable {
        /**
         * Explicit reference to the enclosing activity, so run() reads and writes that activity's
         * fields.
         */
        final ActivityMoreApps host = ActivityMoreApps.this;

        @Override
        public void run() {
            // Replaces the list on whichever thread runs this loader; the grid is only touched
            // after the post to the UI thread, since Android views may only be changed there.
            host.moreApps = host.appConfig.getSlideshowItems();
            host.runOnUiThread(new MoreAppsRunnable(this));
        }
    }

    /**
     * Builds a dialog from R.layout.more with no title and a transparent background; touching
     * outside or pressing back cannot dismiss it, so the user has to pick Yes or No.
     */
    public void showMoreAppsDialog() {
        final Dialog dialog = new Dialog(ActivityMoreApps.this);
        dialog.getWindow();
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.more);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button yesButton, noButton;
        yesButton = dialog
                .findViewById(R.id.yesbutton);
        noButton = dialog
                .findViewById(R.id.nobutton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(developerUrl));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException anfe) {
                    // No app opens the link: the error is shown instead.
                    Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the link opened, so the dialog closes in both cases and the
                // activity stays open.
                dialog.cancel();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // No is the only path in this activity that finishes it.
                ActivityMoreApps.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Overrides the default back action so that back never finishes the activity directly: it
     * opens a share prompt, and the activity only finishes through No in the more-apps dialog that
     * can follow.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(ActivityMoreApps.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button no = (Button) dialog
                .findViewById(R.id.shareno);
        Button yes = (Button) dialog
                .findViewById(R.id.shareyes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Share text is share_text, then app_url_link, then this package name, all joined
                // with no separator between them.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getResources().getString(R.string.app_url_link) + getPackageName());
                // createChooser makes the system show an app picker each time, instead of using a
                // default sharing app.
                startActivity(Intent
                        .createChooser(share, "Choose One"));
                dialog.cancel();

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 2000);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next dialog before closing this one; the activity stays open until No
                // is pressed there.
                ActivityMoreApps.this.showMoreAppsDialog();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        recyclerView = findViewById(R.id.moreapprec);
        appConfig = new AdPreferences(ActivityMoreApps.this);
        moreApps = appConfig.getSlideshowItems();
        // With an empty list, the RecyclerView gets no layout manager and no adapter.
        if (moreApps.size() != 0) {
            ActivityMoreApps.this.setupRecyclerView();
        }
        // Taps are caught by a touch listener on the RecyclerView rather than by the adapter, and
        // the position it reports indexes moreApps directly.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(ActivityMoreApps.this, new RecyclerClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                selectedAppUrl = moreApps.get(position).getUrl();
                try {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(selectedAppUrl));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException anfe) {
                    // No app opens the link: the error is shown instead.
                    Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
}
