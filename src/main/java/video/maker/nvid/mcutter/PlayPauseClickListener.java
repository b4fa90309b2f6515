/*
 * Play/pause button of VideoFragment's built-in video dialog, driven by the fragment's shared
 * playToggleCount.
 */
package video.maker.nvid.mcutter;

import android.view.View;
import android.widget.ImageButton;

class PlayPauseClickListener implements View.OnClickListener {
  final VideoFragment owner;
  PlayPauseClickListener(VideoFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    // an even click count resumes playback, an odd one pauses it
    owner.playToggleCount++;
    ImageButton button;
    int resource;
    // openVideo sets the count to 0 while the video plays, so the first tap makes it 1 and pauses,
    // and the second makes it 2 and resumes, rescheduling progress updates.
    if (owner.playToggleCount % 2 == 0) {
      owner.playVideo();
      button = owner.playButton;
      resource = R.drawable.pause;
    } else {
      owner.videoView.pause();
      button = owner.playButton;
      resource = R.drawable.playbtn;
    }
    button.setBackgroundResource(resource);
  }
}
