package video.maker.nvid.mcutter;

class AdCloseListener extends com.google.android.gms.ads.AdListener {
  final CreationMenuFragment owner;

  AdCloseListener(CreationMenuFragment i1) {
    super();
    this.owner = i1;
  }

  @Override
  public void onAdClosed() {
    // The base f() runs first, then the media fragment is shown.
    super.onAdClosed();
    owner.showMediaFragment();
  }
}
