package video.maker.nvid.mcutter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the audio dialog's seek bar seek the player. The touch is not consumed, so the bar
 * still moves.
 */
class ViewTouchListener implements View.OnTouchListener {
    final AudioItemCallback owner;

    ViewTouchListener(AudioItemCallback callback) {
        this.owner = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.owner.seekToPosition(v);
        return false;
    }
}
