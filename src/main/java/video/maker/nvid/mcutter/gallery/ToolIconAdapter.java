/*
 * BaseAdapter that supplies one ImageView per tool icon for a grid or list. Items are identified
 * only by position in the fixed icons array. getItem and getItemId carry no data, so callers go by
 * position.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import video.maker.nvid.mcutter.R;

public class ToolIconAdapter extends BaseAdapter {
    /**
     * 18 drawables; an item's position is its index here, so reordering changes which tool each
     * position shows.
     */
    public Integer[] icons = new Integer[]{R.drawable.mp3, R.drawable.trim, R.drawable.crop, R.drawable.fast_motion, R.drawable.slow_motion, R.drawable.reversez, R.drawable.convert, R.drawable.snap, R.drawable.images, R.drawable.mute, R.drawable.split, R.drawable.watermark, R.drawable.emojiz, R.drawable.mergez, R.drawable.resize, R.drawable.rotate, R.drawable.external_mp3, R.drawable.video_gif};
    public Context context;

    public ToolIconAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so click handling has to map the position to a tool
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new ImageView is built only when no recycled view is passed. Otherwise the old one is
        // reused and only its drawable changes.
        if (convertView == null) {
            try {
                imageView = new ImageView(this.context);
                // MATCH_PARENT width with a fixed 250 px height; padding is 2 px on three sides
                // and 10 px at the bottom.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 250));
                imageView.setPadding(2, 2, 2, 10);
            } catch (Exception e) {
                // If building the view throws, null is returned to the caller instead of a view.
                return null;
            }
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(this.icons[position]);
        return imageView;
    }
}
