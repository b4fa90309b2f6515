/*
 * Card-tap handler for an audio row that passes the position captured at bind time to the
 * adapter's AudioItemListener.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class AudioItemClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final int position;

    AudioItemClickListener(AudioAdapter audioAdapter, int position) {
        this.adapter = audioAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.onItemClick(this.position);
    }
}
