/*
 * Sets the media type to "Photo", with a capital P, then picks the route by display ad type: "0"
 * Facebook ad, "1" AdMob ad, otherwise the media fragment opens directly.
 */
package video.maker.nvid.mcutter;

import android.view.View;

class PhotoTypeClickListener implements View.OnClickListener {
  final CreationMenuFragment owner;

  PhotoTypeClickListener(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    owner.mediaType = "Photo";
    if (owner.adConfig.getDisplayAdType().equals("0")) {
      owner.showFacebookThenOpen();
    } else if (owner.adConfig.getDisplayAdType().equals("1")) {
      owner.showAdmobThenOpen();
    } else {
      owner.showMediaFragment();
    }
  }
}
