/*
 * Shows a menu of three buttons that open the photo, video or audio list, with an interstitial ad
 * placed in front of navigation. onCreateView reads the display ad type, adds a banner and creates
 * one interstitial for that network, then starts loading it. showAdmobThenOpen and
 * showFacebookThenOpen either show a loading dialog and hand over to a runnable after 2000 ms, or
 * call showMediaFragment directly. showMediaFragment counts openings, reloads the interstitial on
 * alternate ones, and swaps in the fragment matching mediaType.
 */
package video.maker.nvid.mcutter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import video.maker.nvid.mcutter.ads.AdPreferences;
import video.maker.nvid.mcutter.ads.LoadingDialog;

public class CreationMenuFragment extends Fragment {

    Context context;
    ImageView galleryButton,audioButton,videoButton;

    AdPreferences adConfig;
    LoadingDialog loadingDialog;
    LinearLayout bottomLayout;

    com.google.android.gms.ads.InterstitialAd gmsInterstitial;

    InterstitialAd facebookInterstitial;
    InterstitialAdListener interstitialListener;

    /**
     * showMediaFragment compares this case-insensitively with "photo", "video" and "audio". Any
     * other value, including the initial empty string, makes it return without navigating.
     */
    public String mediaType = "";
    /**
     * Alternates between 0 and 1 on each call to showMediaFragment.
     */
    int adCounter = 0;

    /**
     * The back-stack entry makes back return to this menu. getActivity() must be non-null, so the
     * fragment has to be attached.
     */
    private void replaceFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack("MainFragMent");
        transaction.commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.creation_menu_fragment,container,false);

        context=getActivity();
        galleryButton=(ImageView) view.findViewById(R.id.imgGallery);
        videoButton=(ImageView)view.findViewById(R.id.imgVideo);
        audioButton=(ImageView)view.findViewById(R.id.imgAudio);

        adConfig = new AdPreferences(context);
        loadingDialog = new LoadingDialog(context);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomlinearlayout);

        // Each interstitial is created only when its id is non-empty; otherwise the field stays
        // null, and the loaders and show methods check for that.
        if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            loadFacebookBanner();
            if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
                facebookInterstitial = new InterstitialAd(context, adConfig.getFbInterstitialId());
                // The listener must exist before loadAdForType, because loadFacebookInterstitial
                // attaches it through the load config.
                interstitialListener = new InterstitialDismissListener(this);
                loadAdForType();
            }
        } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            loadAdmobBanner();
            if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
                gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                gmsInterstitial.setAdUnitId(adConfig.getAdmobInterstitialId());
                gmsInterstitial.setAdListener(new AdCloseListener(this));
                loadAdForType();
            }
        }

        galleryButton.setOnClickListener(new PhotoTypeClickListener(this));
        videoButton.setOnClickListener(new VideoTypeClickListener(this));
        audioButton.setOnClickListener(new AudioTypeClickListener(this));

        return view;

    }

    /**
     * Uses case-sensitive equals, so only exactly "1" or "0" starts a load; any other type loads
     * nothing.
     */
    private void loadAdForType(){
        if (adConfig.getDisplayAdType().equals("1")) {
            loadAdmobInterstitial();
        }else if (adConfig.getDisplayAdType().equals("0")) {
            loadFacebookInterstitial();
        }
    }

    private void loadAdmobInterstitial(){
        if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (gmsInterstitial != null) {
                try {
                    // Skipping while a request is in flight or an ad is ready keeps repeated calls
                    // from showMediaFragment from stacking requests. Any exception is caught and
                    // ignored, and the menu keeps working without an ad.
                    if (!gmsInterstitial.isLoading() && !gmsInterstitial.isLoaded()) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        gmsInterstitial.loadAd(adRequest);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void loadFacebookInterstitial(){
        if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
            // Loads only when no ad is held yet, so an already loaded ad is kept for the next
            // opening.
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(interstitialListener).build());
            }
        }
    }

    public void loadAdmobBanner() {
        if (!adConfig.getAdmobBannerId().equalsIgnoreCase("")) {
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(adConfig.getAdmobBannerId());
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(mAdView,params);
        }
    }

    /**
     * When gmsInterstitial exists and isLoaded() passes, shows the loading dialog and hands over to
     * RefreshRunnable after 2000 ms. Otherwise opens the list at once.
     */
    final void showAdmobThenOpen() {
        if (!adConfig.getAdmobInterstitialId().equalsIgnoreCase("")) {
            if (gmsInterstitial != null && gmsInterstitial.isLoaded()) {
                loadingDialog.show();
                new Handler().postDelayed(new RefreshRunnable(this), 2000);
            } else {
                showMediaFragment();
            }
        } else {
            showMediaFragment();
        }
    }

    /**
     * The counter changes before mediaType is checked, so even an unmatched type counts as an
     * opening. Starting from 0, openings 2, 4, 6 and so on reset it and call loadAdForType.
     */
    public void showMediaFragment(){
        // The interstitial is reloaded on every second opening
        if (adCounter == 1){
            adCounter = 0;
            loadAdForType();
        }else {
            adCounter=adCounter+1;
        }
        Fragment currentFragment = null;

        // The mapping is case-insensitive, so "Photo" and "PHOTO" both open PhotoListFragment.
        if (mediaType.equalsIgnoreCase("photo")) {
            currentFragment = new  PhotoListFragment();
        }else if (mediaType.equalsIgnoreCase("video")){
            currentFragment = new VideoFragment();
        }else if (mediaType.equalsIgnoreCase("audio")){
            currentFragment = new AudioListFragment();
        }else{
            return;
        }
        replaceFragment(currentFragment);
    }

    final void showFacebookThenOpen() {
        if (!adConfig.getFbInterstitialId().equalsIgnoreCase("")) {
            // An ad that is loaded but invalidated counts as unavailable, and navigation goes
            // straight to the list.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                loadingDialog.show();
                // The dialog stays up while ShowDialogRunnable waits its 2000 ms.
                new Handler().postDelayed(new ShowDialogRunnable(this), 2000);
            } else {
                showMediaFragment();
            }
        } else {
            showMediaFragment();
        }
    }

    public void loadFacebookBanner() {
        if (!adConfig.getFbBannerId().equalsIgnoreCase("")) {
            AdView adView;
            // Here the Facebook banner also requires getBanner() to equal "0"; the list fragments
            // in this package do not check it.
            if (adConfig.getBanner().equalsIgnoreCase("0")) {
                adView = new AdView(context, adConfig.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                bottomLayout.addView(adView);
                adView.loadAd();
            }
        }
    }
}
