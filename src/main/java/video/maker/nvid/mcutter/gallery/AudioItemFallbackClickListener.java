/*
 * Card-tap handler set by the adapter's fallback bind path; like the normal handler, it passes the
 * stored position to the adapter's listener.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

class AudioItemFallbackClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final int position;

    AudioItemFallbackClickListener(AudioAdapter audioAdapter, int position) {
        this.adapter = audioAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.onItemClick(this.position);
    }
}
