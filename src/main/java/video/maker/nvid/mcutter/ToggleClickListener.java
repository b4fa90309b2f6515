package video.maker.nvid.mcutter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    AudioItemCallback callback;

    ToggleClickListener(AudioItemCallback callback)
    {
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {

        // remainingToggleCount counts clicks. Odd counts turn isShowingRemaining on and even counts
        // turn it off.
        callback.owner.remainingToggleCount = ++callback.owner.remainingToggleCount ;
        if (callback.owner.remainingToggleCount % 2 != 0) {
            callback.owner.isShowingRemaining = true;
        } else {
            callback.owner.isShowingRemaining = false;
        }

    }
}
