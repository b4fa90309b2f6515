package video.maker.nvid.mcutter;

/**
 * Tick of the player dialog: moves the seek bar and the time labels to the video's position and
 * posts itself again after 100 ms while the video plays, or while the shown video is still being
 * prepared (its duration is -1 until then).
 */
class ProgressUpdater implements Runnable {
    final VideoFragment owner;

    ProgressUpdater(VideoFragment videoFragment) {
        this.owner = videoFragment;
    }

    @Override
    public void run() {
        int duration = owner.videoView.getDuration();
        if (duration >= 0) {
            int position = owner.videoView.getCurrentPosition();
            owner.seekBar.setMax(duration);
            owner.seekBar.setProgress(position);
            owner.timeText.setText(MediaUtils.formatTime(position));
            owner.durationText.setText(MediaUtils.formatTime(duration));
        }
        if (owner.videoView.isPlaying() || (duration < 0 && owner.videoView.isShown())) {
            owner.scheduleProgressUpdate();
        }
    }
}
