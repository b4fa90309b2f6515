package video.maker.nvid.mcutter;

import android.content.Intent;
import android.view.View;

class AudioGalleryClickListener implements View.OnClickListener {
  final AudioListFragment owner;
  AudioGalleryClickListener(AudioListFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    // Starts GallaryActivity through startActivity, then calls finish() on getActivity(), as the home card does.
    owner.startActivity(new Intent(owner.getActivity(), GallaryActivity.class));
    owner.getActivity().finish();
  }
}
