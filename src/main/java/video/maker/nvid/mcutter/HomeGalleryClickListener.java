/*
 * Swaps the current activity for GallaryActivity when VideoFragment's welcome card, visible only
 * while the video list is empty, is tapped.
 */
package video.maker.nvid.mcutter;

import android.content.Intent;
import android.view.View;

class HomeGalleryClickListener implements View.OnClickListener {
  final VideoFragment owner;

  HomeGalleryClickListener(VideoFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    // Starts GallaryActivity through startActivity, then calls finish() on getActivity().
    owner.startActivity(new Intent(owner.getActivity(), GallaryActivity.class));
    owner.getActivity().finish();
  }
}
