package video.maker.nvid.mcutter;

class ShowDialogRunnable implements Runnable {
  final CreationMenuFragment owner;

  ShowDialogRunnable(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void run() {
    // loadingDialog is hidden before the Facebook interstitial is shown.
    owner.loadingDialog.dismiss();
    owner.facebookInterstitial.show();
  }
}
