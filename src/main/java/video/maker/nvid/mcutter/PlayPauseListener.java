package video.maker.nvid.mcutter;

import android.view.View;

/**
 * Play button of the audio dialog: pauses a playing player, otherwise starts it and restarts the
 * progress ticks. The icon shows the action the next click takes.
 */
class PlayPauseListener implements View.OnClickListener {
    final AudioItemCallback owner;

    PlayPauseListener(AudioItemCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(View v) {
        if (owner.owner.mediaPlayer.isPlaying()) {
            owner.owner.mediaPlayer.pause();
            owner.owner.playButton.setBackgroundResource(R.drawable.playbtn);
        } else {
            owner.owner.mediaPlayer.start();
            owner.owner.playButton.setBackgroundResource(R.drawable.pause);
            owner.owner.updateProgress();
        }
    }
}
