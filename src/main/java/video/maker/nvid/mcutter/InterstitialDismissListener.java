/*
 * Facebook interstitial callbacks for the creation menu. Only dismissal acts, calling
 * showMediaFragment so the chosen media screen opens after the ad.
 */
package video.maker.nvid.mcutter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class InterstitialDismissListener implements InterstitialAdListener {
  final CreationMenuFragment owner;
  InterstitialDismissListener(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onInterstitialDismissed(Ad ad) {
    owner.showMediaFragment();
  }

  /**
   * An error leaves the menu as it is; onInterstitialDismissed is the only callback here that
   * calls showMediaFragment.
   */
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

  @Override
  public void onInterstitialDisplayed(Ad ad) {

  }
}
