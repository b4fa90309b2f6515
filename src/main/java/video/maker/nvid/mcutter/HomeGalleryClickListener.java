package video.maker.nvid.mcutter;

import android.content.Intent;
import android.view.View;

class HomeGalleryClickListener implements View.OnClickListener {
  final VideoFragment owner;

  HomeGalleryClickListener(VideoFragment h) {
    this.owner = h;
  }

  @Override
  public void onClick(View v) {
    // Starts GallaryActivity through c1, then calls finish() on e().
    owner.c1(new Intent(owner.e(), GallaryActivity.class));
    owner.e().finish();
  }
}
