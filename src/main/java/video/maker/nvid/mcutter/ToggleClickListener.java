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

        // selectedIndex counts clicks. Odd counts turn isShowingRemaining on and even counts turn
        // it off.
        callback.owner.selectedIndex = ++callback.owner.selectedIndex ;
        if (callback.owner.selectedIndex % 2 != 0) {
            callback.owner.isShowingRemaining = true;
        } else {
            callback.owner.isShowingRemaining = false;
        }

    }
}
