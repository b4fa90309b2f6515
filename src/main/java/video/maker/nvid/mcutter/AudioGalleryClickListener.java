package video.maker.nvid.mcutter;

import android.content.Intent;
import android.view.View;

class AudioGalleryClickListener implements View.OnClickListener {
  final AudioListFragment owner;
  AudioGalleryClickListener(AudioListFragment j) {
    this.owner = j;
  }

  @Override
  public void onClick(View v) {
    // Starts GallaryActivity through c1, then calls finish() on e(), as the home card does.
    owner.c1(new Intent(owner.e(), GallaryActivity.class));
    owner.e().finish();
  }
}
