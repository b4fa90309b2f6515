package video.maker.nvid.mcutter;

class RefreshRunnable implements Runnable {
  final CreationMenuFragment owner;
  RefreshRunnable(CreationMenuFragment i1) {
    this.owner = i1;
  }

  @Override
  public void run() {
    // adHelper is hidden before h() is called on gmsInterstitial.
    owner.adHelper.dismiss();
    owner.gmsInterstitial.show();
  }
}
