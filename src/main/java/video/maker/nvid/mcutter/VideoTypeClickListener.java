/*
 * Sets the media type to "video", then picks the route by display ad type: "0" shows a Facebook
 * ad, "1" an AdMob ad, anything else opens the media fragment directly.
 */
package video.maker.nvid.mcutter;

import android.view.View;

class VideoTypeClickListener implements View.OnClickListener {
  final CreationMenuFragment owner;

  VideoTypeClickListener(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    owner.mediaType = "video";
    if (owner.adConfig.getDisplayAdType().equals("0")) {
      owner.showFacebookThenOpen();
    } else if (owner.adConfig.getDisplayAdType().equals("1")) {
      owner.showAdmobThenOpen();
    } else {
      owner.showMediaFragment();
    }
  }
}
