/*
 * Runs one tick of the audio display. It refreshes the seek bar through updateProgress, which
 * queues the next tick while playing. It then writes elapsed time or time left into timeText and
 * restores the play icon once playback has stopped.
 */
package video.maker.nvid.mcutter;

class AudioProgressRunnable implements Runnable {
    final AudioListFragment audioFragment;

    AudioProgressRunnable(AudioListFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void run() {
        audioFragment.updateProgress();
        audioFragment.currentPosition = audioFragment.mediaPlayer.getCurrentPosition();
        audioFragment.remainingTime = MediaUtils.formatTimeShort(audioFragment.mediaPlayer.getCurrentPosition() - audioFragment.mediaPlayer.getDuration());
        // Example: position 30000 and duration 95000 give -65000, which formatTimeShort turns into
        // "0-1:0-5"; stripping the minus signs gives "01:05".
        String remaining = audioFragment.remainingTime.replaceAll("-", "");
        if (!audioFragment.isShowingRemaining) {
            audioFragment.timeText.setText(MediaUtils.formatTime(audioFragment.currentPosition));
        } else {
            audioFragment.timeText.setText("-" + remaining);
        }
        if (!audioFragment.mediaPlayer.isPlaying()) {
            audioFragment.playButton.setBackgroundResource(R.drawable.playbtn);
        }
    }
}
