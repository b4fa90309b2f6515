/*
 * Runs the full-screen splash screen, which shows a loading dialog, shows an interstitial ad when
 * one is set up and can be loaded, and then moves on to StartActivity. onCreate checks the
 * network. When offline it shows a dialog that closes the app; when online it starts
 * LoadConfigTask, which queues a POST request through Volley. loadAds reads AdPreferences to build
 * an AdMob or Facebook interstitial with a listener, then showAdByType starts loading it. The load
 * callback calls a show method, and the close, dismiss and error callbacks open StartActivity, so
 * every path ends by dismissing the dialog and finishing this activity. adConfig and loadingDialog
 * are set in onCreate and must exist before loadAds runs.
 */
package video.maker.nvid.mcutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;
import video.maker.nvid.mcutter.ads.NetworkChecker;
import video.maker.vidmake.slideshow.model.MoreAppItem;

public class SplashActivity extends Activity {
    /**
     * Created in onCreate and read by every ad method, so none of them may run before onCreate.
     */
    AdPreferences adConfig;
    NetworkChecker networkChecker;
    /**
     * Target of the POST request queued by LoadConfigTask.
     */
    String appDetailUrl = "https://www.adserver.example/projects/ad_king/api/app_detail.php";
    ArrayList<MoreAppItem> apps = new ArrayList<>();
    private Context context;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private LoadingDialog loadingDialog;
    /**
     * Assigned in loadAds before showAdByType runs, because loadFacebookInterstitial passes it
     * into the load config. A null here would leave the load with no callbacks.
     */
    InterstitialAdListener facebookInterstitialListener;

    // Ad type "1" uses AdMob, "0" uses Facebook Audience Network
    private void showAdByType() {
        // Any other value starts no load. loadAds only calls this after it has built the
        // interstitial that matches the type.
        if (adConfig.getDisplayAdType().equals("1")) {
            this.loadAdMobInterstitial();
        } else if (adConfig.getDisplayAdType().equals("0")) {
            this.loadFacebookInterstitial();
        }
    }

    private void openStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so pressing back in
        // StartActivity does not return here.
        this.finish();
    }

    private void loadAdMobInterstitial() {

        // An empty id means no AdMob interstitial is configured, so nothing loads.
        if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {

            if (adMobInterstitial != null) {


                try {

                    // Skips a second request while one is in flight or an ad is already waiting.
                    // That way onAdLoaded, and with it showAdMobInterstitial, fires once per load.
                    if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        adMobInterstitial.loadAd(adRequest);
                    }

                } catch (Exception exception) {
                    // Ignored
                }

            }
        }
    }

    private void loadFacebookInterstitial() {

        if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {


            // The listener sent with the load sends onAdLoaded to showFacebookInterstitial and
            // errors to StartActivity.
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookInterstitialListener).build());

            }
        }
    }

    /**
     * Builds the interstitial for the configured ad type and starts loading it. If full is not
     * "0", the ad type is neither "0" nor "1", or the matching interstitial id is empty, it falls
     * through to the end and goes straight to the start screen.
     */
    final void loadAds() {

        // Taken together, these two checks mean MobileAds is initialized only when the type is "1"
        // and an AdMob app id is set.
        if (!adConfig.getDisplayAdType().equalsIgnoreCase("0")) {

            if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {

                if (!adConfig.getAdmobAppId().equals("")) {
                    com.google.android.gms.ads.MobileAds.initialize(context, adConfig.getAdmobAppId());
                }

            }
        }

        // Without a usable full-screen ad, go straight to the start screen
        if (adConfig.getFull().equals("0")) {
            // If the Facebook id is empty, the if is skipped without returning, and control
            // reaches the dismiss-and-open lines at the end.
            if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
                if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
                    facebookInterstitial = new InterstitialAd(context, adConfig.getFbInterstitialId());

                    // onAdLoaded shows the ad, onError dismisses the dialog and opens the start
                    // screen, and dismissing the shown ad opens it too. The other callbacks do
                    // nothing.
                    facebookInterstitialListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            openStartActivity();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            loadingDialog.dismiss();
                            openStartActivity();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            showFacebookInterstitial();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    // Returns right after starting the load, so the start screen is opened only by
                    // a callback. If it fell through, it would open twice.
                    showAdByType();
                    return;
                }

            } else {

                // Any ad type other than "1" builds no interstitial and falls through to the start
                // screen.
                if (adConfig.getDisplayAdType().equalsIgnoreCase("1") && !adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {

                    adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                    adMobInterstitial.setAdUnitId(adConfig.getAdmobInterstitialId());
                    // onAdLoaded hands off to showAdMobInterstitial. onAdFailedToLoad dismisses the
                    // dialog and opens the start screen, and onAdClosed opens it too.
                    adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            openStartActivity();
                        }

                        @Override
                        public void onAdFailedToLoad(int loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            loadingDialog.dismiss();
                            openStartActivity();

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            showAdMobInterstitial();
                        }
                    });

                    showAdByType();
                    return;
                }
            }
        }
        // Example: full "1" with type "0" skips both branches and lands here. So does type "1"
        // with an empty AdMob interstitial id.
        loadingDialog.dismiss();
        openStartActivity();
    }

    private void showAdMobInterstitial() {
        if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
            // When isLoaded() is false, control falls to the lines below and the start screen
            // opens with no ad.
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                // Waits 500 ms, then dismisses the dialog before calling show(). The start screen is
                // opened later from the listener, not here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        adMobInterstitial.show();
                    }
                }, 500);
                return;
            }
        }
        loadingDialog.dismiss();
        openStartActivity();
    }

    private void showFacebookInterstitial() {
        if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
            // An ad that is loaded but invalidated is not shown. Like a missing ad, it falls
            // through to the start screen.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                // The 500 ms delay and the order of dismissing the dialog before show() match the
                // AdMob path. StartActivity is opened later by onInterstitialDismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        facebookInterstitial.show();
                    }
                }, 500);

                return;
            }
        }
        loadingDialog.dismiss();
        openStartActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;
        networkChecker = new NetworkChecker(getApplicationContext());
        loadingDialog = new LoadingDialog(this);
        // The dialog stays up until an ad is about to show or the start screen opens.
        loadingDialog.show();
        adConfig = new AdPreferences(this);

        // The request goes out only when NetworkChecker reports a connection.
        if (networkChecker.isNetworkAvailable()) {
            new LoadConfigTask().execute();
        } else {
            showNoInternetDialog();
        }


    }

    public void showNoInternetDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Something went Wrong !!!!");
        alert.setMessage("Please Check Your Internet Connection ");

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity finishes this activity and the activities below it in the task,
                // so the button exits the app.
                SplashActivity.this.finishAffinity();
            }
        });
        alert.show();

    }

    /**
     * Being an inner class lets the task read appDetailUrl from the enclosing activity.
     */
    class LoadConfigTask extends AsyncTask<Void, Void, Void> {
        final SplashActivity activity = SplashActivity.this;
        private LoadConfigTask() {
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Volley's add() only queues the request and runs it on its own threads, so this
            // returns at once. The result reaches the listener objects, each of which is given
            // this task. A new request queue is created on each run.
            com.android.volley.toolbox.Volley.newRequestQueue(SplashActivity.this).add(new AppDetailRequest(this, Request.Method.POST, SplashActivity.this.appDetailUrl, new AppDetailResponseListener(this), new AppDetailErrorListener(this)));
            return null;
        }
    }
}
