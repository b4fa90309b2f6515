/*
 * Backs a grid with the static emojiIds array: the item count, each item and each cell's picture
 * all come from the same position in it. A cell view is built only when no convertView is offered,
 * and otherwise reused.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import video.maker.nvid.mcutter.R;

/**
 * The smiley grid of TouchDragActivity. Item i shows emojiIds[i], and the activity decodes the
 * same entry when item i is tapped.
 */
public class EmojiAdapter extends BaseAdapter {
    public static int[] emojiIds = new int[]{R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4};
    public Context context;

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return emojiIds.length;
    }

    @Override
    public Object getItem(int position) {
        return emojiIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows an entry only while the array's order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // A square cell of 80 dp with 8 dp around the picture.
            int size = (int) (80 * this.context.getResources().getDisplayMetrics().density);
            // For example, at density 2 the cell is 160 px and the padding 16 px.
            int padding = size / 10;
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            imageView = (ImageView) convertView;
        }
        // Done on both paths, so a reused cell drops the picture of its former position.
        imageView.setImageResource(emojiIds[position]);
        return imageView;
    }
}
