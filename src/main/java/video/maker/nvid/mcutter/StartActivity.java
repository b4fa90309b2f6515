/*
 * Serves as the start screen between the splash and MainActivity1. It shows a native ad and a list
 * of other apps, and it preloads an interstitial for the start button. onCreate reads the display
 * ad type from AdPreferences. For "1" it loads an AdMob native ad and interstitial; for "0" it
 * loads the Facebook versions, and it fills nativeAdContainer with whichever native ad arrives. On
 * a start-button tap, a loaded interstitial is shown after a 2000 ms loading dialog, and its close
 * or dismiss callback opens MainActivity1; without a loaded ad, MainActivity1 opens at once. Items
 * in the list open their URL, and back opens ActivityMoreApps.
 */
package video.maker.nvid.mcutter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

import video.maker.editors.MainActivity1;
import video.maker.nvid.mcutter.gallery.MoreAppsAdapter;
import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;
import video.maker.vidmake.slideshow.listener.RecyclerClickListener;
import video.maker.vidmake.slideshow.model.MoreAppItem;

public class StartActivity extends AppCompatActivity {


    private Context context;
    /**
     * Both native ad paths clear this frame and put their own inflated view into it.
     */
    private FrameLayout nativeAdContainer;


    private AdPreferences adConfig;
    private LoadingDialog loadingDialog;

    /**
     * Null unless onCreate built it for type "0" with a non-empty id. The show method checks for
     * this and opens MainActivity1 instead.
     */
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    InterstitialAdListener facebookInterstitialListener;

    /**
     * Replaced in onCreate by the saved items. The adapter and the item-click handler read this
     * same list, so a click position indexes the item that was shown.
     */
    private List<MoreAppItem> moreApps = new ArrayList<>();

    private RecyclerView moreAppsRecycler;
    ImageView startButton;


    // Ad type "1" uses AdMob, "0" uses Facebook Audience Network
    private void loadAds() {
        // Called only from onCreate after the matching interstitial exists. The ad only loads
        // here; it is shown only when the start button is tapped.
        if (adConfig.getDisplayAdType().equals("1")) {
            loadAdMobInterstitial();
        } else if (adConfig.getDisplayAdType().equals("0")) {
            loadFacebookInterstitial();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(StartActivity.this, MainActivity1.class);
        // Unlike the splash screen, this activity is not finished, so back from MainActivity1
        // returns here, and a later tap can show an ad that loaded in the meantime.
        StartActivity.this.startActivity(intent);
    }

    private void bindFacebookNativeAd(NativeAd nativeAd) {
        // Clears any earlier registration before the ad is bound to a new layout.
        nativeAd.unregisterView();
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.fbnativeads, null);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);

        // Found through the activity and not adView, so the lookup only works because adView was
        // added to the container just above.
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, not GONE, keeps the button's space in the layout when there is no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        // Only the title and the call-to-action button respond to clicks. Media and icon are
        // passed separately below.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    private void loadAdMobInterstitial() {

        if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (adMobInterstitial != null) {
                try {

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

    private void loadAdMobNativeAd() {

        // An empty native id means nothing is requested, and the container is left alone.
        if (!adConfig.getAdmobNativeId().equals("")) {
            com.google.android.gms.ads.AdLoader.Builder loaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(StartActivity.this, adConfig.getAdmobNativeId());
            loaderBuilder
                    .forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd) {
                            NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.nativeads, null);
                            populateContentAd(nativeContentAd, adView);
                            nativeAdContainer.removeAllViews();
                            nativeAdContainer.addView(adView);
                        }
                    });

            com.google.android.gms.ads.formats.NativeAdOptions.Builder options = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
            options.setVideoOptions(new com.google.android.gms.ads.VideoOptions.Builder().build());


            loaderBuilder.withNativeAdOptions(options.build());

            // A failed load only calls super, so nothing else happens and no retry is made.
            loaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });

            com.google.android.gms.ads.AdLoader adLoader = loaderBuilder.build();
            adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    private void loadFacebookNativeAd() {

        if (!adConfig.getFbNativeId().equalsIgnoreCase("")) {


            // Both a Facebook native id and a native setting of "0" are required before a request
            // is made.
            if (adConfig.getNative().equalsIgnoreCase("0")) {
                NativeAd nativeAd = new NativeAd(StartActivity.this, adConfig.getFbNativeId());

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The identity check ignores callbacks for any ad object other than the
                        // one made here.
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }

                        bindFacebookNativeAd(nativeAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };

                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
            }

        }
    }

    private void loadFacebookInterstitial() {
        if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
            // Does not reload an ad that is already loaded. Load errors go to a listener that
            // ignores them.
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd(
                        facebookInterstitial.buildLoadAdConfig().withAdListener(facebookInterstitialListener).build());
            }
        }
    }

    /**
     * Shows the loading dialog for 2000 ms before calling show(), then returns. Here MainActivity1 is
     * opened by the listener's onAdClosed(), not by this method. Without the interstitial, or when isLoaded() is
     * false, MainActivity1 opens at once.
     */
    private void showAdMobInterstitialAndStart() {
        if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
            // Example: if the user taps before loading has finished, isLoaded() is false and
            // MainActivity1 opens at once. The ad may still finish loading and be shown on a later
            // tap.
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                loadingDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        adMobInterstitial.show();
                    }
                }, 2000);

                return;
            }
        }

        openMainActivity();
    }

    private void showFacebookInterstitialAndStart() {
        if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {

            // The ad must be loaded and not invalidated. Otherwise MainActivity1 opens with no ad.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                loadingDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Dismissing the ad triggers onInterstitialDismissed, which opens
                        // MainActivity1.
                        facebookInterstitial.show();
                    }
                }, 2000);
                return;
            }
        }

        openMainActivity();
    }

    public void setupMoreAppsList() {
        // The third argument, true, reverses the layout, so the first item sits at the far end of
        // the horizontal row.
        moreAppsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        MoreAppsAdapter adapter = new MoreAppsAdapter(context, moreApps);
        moreAppsRecycler.setAdapter(adapter);
    }

    public void populateContentAd(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd, NativeContentAdView adView) {

        // The asset views are registered on adView before any text is set, and setNativeAd runs
        // last, once all of them are in place.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText("Open");
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is used. With no images, the image view is left empty.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides the view but keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    @Override
    public void onBackPressed() {
        // Opens ActivityMoreApps instead of the default back behaviour and finishes this activity.
        Intent intent = new Intent(context, ActivityMoreApps.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        adConfig = new AdPreferences(this);
        loadingDialog = new LoadingDialog(this);

        // MobileAds is initialized only for type "1".
        if (!adConfig.getDisplayAdType().equalsIgnoreCase("0")) {

            if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {

                com.google.android.gms.ads.MobileAds.initialize(context, adConfig.getAdmobAppId());

            }

        }

        // Looked up before any native request starts, since the load callbacks write into this
        // frame.
        nativeAdContainer = (FrameLayout) findViewById(R.id.nativelayout);

        if (adConfig.getDisplayAdType().equals("1")) {
            loadAdMobNativeAd();


            // With an empty interstitial id, no interstitial is built. The start button then opens
            // MainActivity1 directly.
            if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                adMobInterstitial.setAdUnitId(adConfig.getAdmobInterstitialId());
                // Only onAdClosed() is overridden, and its one action is opening MainActivity1.
                adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {


                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        openMainActivity();
                    }


                });

                loadAds();
            }

        } else if (adConfig.getDisplayAdType().equals("0")) {
            loadFacebookNativeAd();


            if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
                facebookInterstitial = new InterstitialAd(context, adConfig.getFbInterstitialId());
                // Only onInterstitialDismissed acts. Load errors are dropped, so a failed load
                // just leaves isAdLoaded false and a tap opens MainActivity1 at once.
                facebookInterstitialListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        openMainActivity();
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

                loadAds();
            }


        }

        moreAppsRecycler = (RecyclerView) findViewById(R.id.bottomrecycleview);

        // Replaces the empty list set at the field with the items from AdPreferences.
        moreApps = adConfig.getSlideshowItems();

        // With no items, the RecyclerView gets no layout manager or adapter, so it shows nothing
        // to click.
        if (moreApps.size() != 0) {
            setupMoreAppsList();
        }

        startButton = (ImageView) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type other than "0" or "1" makes the tap do nothing.
                if (adConfig.getDisplayAdType().equals("0")) {
                    showFacebookInterstitialAndStart();
                } else if (adConfig.getDisplayAdType().equals("1")) {
                    showAdMobInterstitialAndStart();
                }
            }
        });


        moreAppsRecycler.addOnItemTouchListener(new RecyclerClickListener(context, new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {

                    // The tapped position indexes moreApps, and its URL is opened with a view
                    // intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps.get(position).getUrl()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    // No app opens the link: the error is shown instead.
                    Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();

                }
            }
        }));


    }
}
