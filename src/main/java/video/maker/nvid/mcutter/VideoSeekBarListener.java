/*
 * Lets the user seek in VideoFragment's built-in player, holding back progress updates while the
 * thumb is dragged.
 */
package video.maker.nvid.mcutter;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final VideoFragment owner;
  VideoSeekBarListener(VideoFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // no-op
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    owner.progressHandler.removeCallbacks(owner.progressUpdater);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    owner.progressHandler.removeCallbacks(owner.progressUpdater);
    // seekTo takes milliseconds, so the bar's progress value is used as a position in ms.
    owner.videoView.seekTo(owner.seekBar.getProgress());
    // Updates restart only after the jump, 100 ms later, with no older run still queued.
    owner.scheduleProgressUpdate();
  }
}
