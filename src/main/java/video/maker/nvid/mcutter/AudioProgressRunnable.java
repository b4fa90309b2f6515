package video.maker.nvid.mcutter;

/**
 * Tick posted every 1000 ms by updateProgress. updateProgress runs first, so the next tick is
 * queued before the labels change.
 */
class AudioProgressRunnable implements Runnable {
    final AudioListFragment audioFragment;

    AudioProgressRunnable(AudioListFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void run() {
        audioFragment.updateProgress();
        AudioListFragment audioListFragment = audioFragment;
        audioListFragment.currentPosition = (long) audioListFragment.mediaPlayer.getCurrentPosition();
        audioListFragment = audioFragment;
        // Position minus duration is zero or negative. Every '-' is stripped from the result, and
        // one is put back in front when isShowingRemaining is set.
        audioListFragment.remainingTime = MediaUtils.formatTimeShort(audioListFragment.mediaPlayer.getCurrentPosition() - audioFragment.mediaPlayer.getDuration());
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
