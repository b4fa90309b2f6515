/*
 * Sends taps on the camera tile to whatever cameraClickListener the adapter holds at click time;
 * it does nothing while that listener is null.
 */
package video.maker.vidmake.slideshow.adapter;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;

    ForwardClickListener(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.cameraClickListener != null) {
            this.adapter.cameraClickListener.onClick(v);
        }
    }
}
