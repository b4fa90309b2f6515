/*
 * Closes the creation menu's loading dialog, then shows its Google Mobile Ads interstitial.
 */
package video.maker.nvid.mcutter;

class RefreshRunnable implements Runnable {
  final CreationMenuFragment owner;
  RefreshRunnable(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void run() {
    owner.loadingDialog.dismiss();
    owner.gmsInterstitial.show();
  }
}
