/*
 * Sets the creation menu's media type to "audio", then opens the media fragment after a Facebook
 * ad ("0"), an AdMob ad ("1"), or at once for any other display ad type.
 */
package video.maker.nvid.mcutter;

import android.view.View;

class AudioTypeClickListener implements View.OnClickListener {
  final CreationMenuFragment owner;

  AudioTypeClickListener(CreationMenuFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    owner.mediaType = "audio";
    if (owner.adConfig.getDisplayAdType().equals("0")) {
      owner.showFacebookThenOpen();
    } else if (owner.adConfig.getDisplayAdType().equals("1")) {
      owner.showAdmobThenOpen();
    } else {
      owner.showMediaFragment();
    }
  }
}
