package video.maker.nvid.mcutter;

class ShowDialogRunnable implements Runnable {
  final CreationMenuFragment owner;

  ShowDialogRunnable(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void run() {
    // adHelper is hidden before the Facebook interstitial is shown.
    owner.adHelper.dismiss();
    owner.facebookInterstitial.show();
  }
}
