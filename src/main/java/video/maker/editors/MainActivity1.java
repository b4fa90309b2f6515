/*
 * Runs the home screen. It prepares the app's media folders and lists once storage access is
 * available, then shows a banner and preloads an interstitial from whichever ad network the stored
 * settings pick. Three menu buttons go through that interstitial. Each stores its target in
 * pendingAction, and the show method either opens the target at once or shows the ad after a
 * two-second loading dialog, in which case the ad's close callback calls openPendingScreen.
 * openPendingScreen also reloads the interstitial on every second call. The share and rate buttons
 * start external intents directly.
 */
package video.maker.editors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import video.maker.nvid.mcutter.CreationMenuActivity;
import video.maker.nvid.mcutter.GallaryActivity;
import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;
import video.maker.nvid.mcutter.rate.RateThisApp;
import video.maker.vidmake.slideshow.picker.ImagePickerIntent;

public class MainActivity1 extends AppCompatActivity {

    /**
     * Supplies the ad type ("0" for Facebook, "1" for AdMob, anything else for no ads), the unit
     * IDs and the banner flag; an empty unit ID turns that ad off.
     */
    AdPreferences adSettings;
    LinearLayout bottomLayout;
    LinearLayout recentLayout;
    InterstitialAdListener interstitialListener;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult passes results
     * with any other code to the superclass.
     */
    int requestCode = 4;
    private ImageView imgVideoTitle,imgCreateVideo,imgVideoEdit,imgCreation,imgRate,imgShare;
    private Context context;
    private View mainView;
    /**
     * Created in onCreate only when the matching ad type is selected and its unit ID is non-empty.
     * Otherwise it stays null, which the load and show methods check for.
     */
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    private InterstitialAd facebookInterstitial;
    private LoadingDialog loadingDialog;
    /**
     * Target of the last button press: "photo", "gallery" or "Creation", compared
     * case-sensitively. The empty start value, or any other string, makes openPendingScreen open
     * nothing.
     */
    private String pendingAction = "";
    /**
     * Counts openPendingScreen calls between interstitial reloads.
     */
    int adCounter=0;

    /**
     * Picks the network using exact string equals; any value other than "1" or "0" loads nothing.
     */
    private void loadInterstitial() {
        if (adSettings.getDisplayAdType().equals("1")) {
            loadGoogleInterstitial();
        } else if (adSettings.getDisplayAdType().equals("0")) {
            loadFacebookInterstitial();
        }
    }

    /**
     * Called directly and from the ad close callbacks. adCounter alternates between 0 and 1.
     * Starting at 0, the first call sets it to 1 without loading, and the second resets it to 0
     * and loads a new interstitial. So a reload is requested on every second opening, in addition
     * to the one in onCreate.
     */
    private void openPendingScreen() {

        if (adCounter==1) {
            adCounter=0;
            loadInterstitial();
        }else {
            adCounter++;
        }

        if (pendingAction.equals("gallery")) {
           openGallery();
        } else if( pendingAction.equals("photo")){
            openPhotoPicker();
        } else if( pendingAction.equals("Creation")){
            startActivity(new Intent(getApplicationContext(), CreationMenuActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    private void loadGoogleInterstitial() {
        if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (googleInterstitial!=null) {
                try {
                    // Loads only when neither isLoading() nor isLoaded() is true. Any exception is dropped,
                    // leaving the current ad as it is.
                    if (!googleInterstitial.isLoading() && !googleInterstitial.isLoaded()) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        googleInterstitial.loadAd(adRequest);
                    }
                }catch (Exception ignored){

                }
            }
        }
    }

    /**
     * Skips loading while an ad is still loaded. interstitialListener is attached through the load
     * config, which is how onInterstitialDismissed gets to open the pending screen.
     */
    private void loadFacebookInterstitial() {
        if (!adSettings.getFbInterstitialId().equalsIgnoreCase(""))
            if (facebookInterstitial!=null && !facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd(
                        facebookInterstitial.buildLoadAdConfig()
                                .withAdListener(interstitialListener)
                                .build());
            }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // Asks for both storage permissions under requestCode (4), so onRequestPermissionsResult
        // can match the answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},requestCode);
    }

    private void showGoogleInterstitialThenOpen() {
        if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
            // With isLoaded() true, the pending screen is not opened here; it opens later from the
            // listener's onAdClosed().
            if (googleInterstitial!=null && googleInterstitial.isLoaded()) {
                loadingDialog.show();
                // The loading dialog stays up for 2000 ms before the ad is shown. Handler() binds
                // to the calling thread's looper, here the main thread, since the call comes from
                // a click.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        googleInterstitial.show();
                    }
                }, 2000);
            } else {
                openPendingScreen();
            }
        } else {
            openPendingScreen();
        }

    }

    /**
     * Same flow as the AdMob version, but the ad must also be loaded and not invalidated. When the
     * ad is shown, the pending screen opens later from onInterstitialDismissed rather than here.
     */
    private void showFacebookInterstitialThenOpen() {
        if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {
            if (facebookInterstitial!=null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                loadingDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        facebookInterstitial.show();
                    }
                }, 2000);
            } else {
                openPendingScreen();
            }
        } else {
            openPendingScreen();
        }
    }

    /**
     * Builds a standard-size AdMob banner with the stored unit ID and appends it to bottomLayout;
     * an empty ID adds nothing. Each call appends another view.
     */
    public void loadGoogleBanner() {
        if (!adSettings.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView mAdview = new com.google.android.gms.ads.AdView(this);
            mAdview.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdview.setAdUnitId(adSettings.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            mAdview.loadAd(adRequest);
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(mAdview, adParams);
        }

    }

    /**
     * Resets shared MediaUtils state before a rescan. The three static lists are cleared and the
     * position, end time and crop values go back to 0, so nothing from an earlier pass remains.
     * outputPath is set to the external storage root, and then each VEditor subfolder is passed to
     * its matching scanner.
     */
    public void scanMediaFiles() {
        MediaUtils.videoFiles.clear();
        MediaUtils.mp3Files.clear();
        MediaUtils.imageFiles.clear();
        //Reset old values
        MediaUtils.positionX = 0;
        MediaUtils.positionY = 0;
        MediaUtils.endTime = 0;
        MediaUtils.cropLeft = 0;
        MediaUtils.cropTop = 0;
        MediaUtils.outputPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();

        String video = Environment.getExternalStorageDirectory().getAbsolutePath();
        MediaUtils.scanVideoFiles(new File(video + "/VEditor/Videos/"));
        String audio = Environment.getExternalStorageDirectory().getAbsolutePath();
        MediaUtils.scanMp3Files(new File(audio + "/VEditor/Audios/"));
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        MediaUtils.scanImageFiles(new File(path + "/VEditor/Images/"));
    }

    /**
     * Calls MediaUtils.createFolder for the three VEditor subfolders that scanMediaFiles reads;
     * refreshMedia runs this before the scan.
     */
    public void clearAppFolders() {
        MediaUtils.createFolder("/VEditor/" + "Audios");
        MediaUtils.createFolder("/VEditor/" + "Images");
        MediaUtils.createFolder("/VEditor/" + "Videos");
    }

    /**
     * Adds a 50-dp-high Facebook banner only when its unit ID is non-empty and the banner flag is
     * "0" (case-insensitive). The view is added to bottomLayout before loadAd is called.
     */
    public void loadFacebookBanner() {
            if (!adSettings.getFbBannerId().equalsIgnoreCase("")) {
                if (adSettings.getBanner().equalsIgnoreCase("0")) {
                    AdView adView;
                    adView = new AdView(this, adSettings.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                    bottomLayout.addView(adView);
                    adView.loadAd();
                }
            }

    }

    /**
     * Needs storage access. It is called from onCreate when access is already known and from
     * onRequestPermissionsResult after a grant.
     */
    public void refreshMedia() {
        clearAppFolders();
        scanMediaFiles();
    }

    /**
     * Starts the picker with multi-select on and at most 100 images, under request code 1.
     */
    public void openPhotoPicker() {
        ImagePickerIntent intent = new ImagePickerIntent(this);
        intent.setLimit(100);
        intent.setMultiSelect(true);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void openGallery() {
        startActivity(new Intent(getApplicationContext(), GallaryActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        // context and adSettings must be set before the ad setup below, and loadingDialog must
        // exist before any button can trigger a show method.
        context = this;
        adSettings = new AdPreferences(this);
        loadingDialog = new LoadingDialog(this);

        mainView = findViewById(R.id.main_activity);
        imgVideoTitle=(ImageView)findViewById(R.id.imgVideoTitle);
        imgCreateVideo=(ImageView)findViewById(R.id.imgCreateVideo);
        imgVideoEdit=(ImageView)findViewById(R.id.imgVideoEdit);
        imgShare=(ImageView)findViewById(R.id.imgShare);
        imgCreation=(ImageView)findViewById(R.id.imgCreation);
        imgRate=(ImageView)findViewById(R.id.imgRate);
        recentLayout=(LinearLayout)findViewById(R.id.linRecent);
        bottomLayout=(LinearLayout)findViewById(R.id.bottomlinearlayout);

        // Below Android M, storage permissions are granted at install, so the media refresh runs
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshMedia();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                refreshMedia();
            }
            // Called whether or not both permissions are already held; a granted result makes
            // onRequestPermissionsResult call refreshMedia as well.
            requestStoragePermission();
        }

        // Ad type "0" sets up Facebook and "1" sets up AdMob. The banner loads even when the
        // interstitial ID is empty; in that case the interstitial field stays null.
        if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
            loadFacebookBanner();

            if (!adSettings.getFbInterstitialId().equalsIgnoreCase("")) {

                facebookInterstitial = new InterstitialAd(context, adSettings.getFbInterstitialId());
                // Only onInterstitialDismissed acts: closing the ad opens the screen chosen by the
                // button. A failed load does nothing here, so the interstitial stays unloaded and
                // later presses open the screen directly.
                interstitialListener = new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        openPendingScreen();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                // Runs after interstitialListener is assigned, because loadFacebookInterstitial
                // attaches that listener to the request.
                loadInterstitial();

            }
        } else if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
            loadGoogleBanner();
            if (!adSettings.getAdmobInterstitialId().equalsIgnoreCase("")) {
                googleInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                googleInterstitial.setAdUnitId(adSettings.getAdmobInterstitialId());
                // The listener is set before the first load. onAdClosed opens the screen that the
                // pressed button recorded.
                googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        openPendingScreen();
                    }
                });

                loadInterstitial();
            }

        }

        // The three navigation buttons follow one pattern: record the target, then let the ad type
        // pick the show method. With no ads, openPendingScreen runs immediately.
        imgCreateVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "photo";
                if (adSettings.getDisplayAdType().equals("0")) {
                    showFacebookInterstitialThenOpen();
                } else if (adSettings.getDisplayAdType().equals("1")) {
                    showGoogleInterstitialThenOpen();
                } else {
                    openPendingScreen();
                }

            }
        });
        imgVideoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "gallery";
                if (adSettings.getDisplayAdType().equals("0")) {
                    showFacebookInterstitialThenOpen();
                } else if (adSettings.getDisplayAdType().equals("1")) {
                    showGoogleInterstitialThenOpen();
                } else {
                    openPendingScreen();
                }
            }
        });

        imgCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "Creation";
                if (adSettings.getDisplayAdType().equals("0")) {
                    showFacebookInterstitialThenOpen();
                } else if (adSettings.getDisplayAdType().equals("1")) {
                    showGoogleInterstitialThenOpen();
                } else {
                    openPendingScreen();
                }
            }
        });
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is share_text, then app_url_link, then the package name, joined
                // with no separator.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getResources().getString(R.string.app_url_link) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Choose One"));
            }
        });
        imgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market: URI first. If no activity resolves it, or
                    // starting it throws ActivityNotFoundException, the same package page opens as
                    // a web URL instead.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    if (marketIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(marketIntent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The parameter shadows the field, so this.requestCode is the value 4 used by
        // requestStoragePermission.
        if (requestCode != this.requestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Requires exactly two results and checks only the first, WRITE_EXTERNAL_STORAGE. Anything
        // else shows the not-granted snackbar on mainView.
        if (grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            refreshMedia();

        } else {
            Snackbar.make(mainView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only after onCreate, so returning to this screen also goes
        // through both calls, with the launch tracked before the dialog check.
        RateThisApp.trackLaunch(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }


}
