/*
 * Sends a photo tap to the adapter's PhotoClickListener, if one is set. It passes the adapter
 * position captured at bind time and whether the camera tile is showing, which tells whether that
 * position counts the camera cell.
 */
package video.maker.vidmake.slideshow.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final PhotoAdapter adapter;

    ItemClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onClick(v, this.position, this.adapter.isCameraVisible());
        }
    }
}
