/*
 * Click handler for a video row that passes its captured position to the VideoAdapter's
 * listener.onItemClick. That listener decides what the click does.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class VideoActionListener implements View.OnClickListener {
    final int position;
    final VideoAdapter owner;

    VideoActionListener(VideoAdapter videoAdapter, int position) {
        this.owner = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.onItemClick(this.position);
    }
}
