/*
 * Resumes the creation menu once a Google Mobile Ads ad closes, by calling the owner's
 * showMediaFragment.
 */
package video.maker.nvid.mcutter;

class AdCloseListener extends com.google.android.gms.ads.AdListener {
  final CreationMenuFragment owner;

  AdCloseListener(CreationMenuFragment fragment) {
    super();
    this.owner = fragment;
  }

  @Override
  public void onAdClosed() {
    super.onAdClosed();
    owner.showMediaFragment();
  }
}
