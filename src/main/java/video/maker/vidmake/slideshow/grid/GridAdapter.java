package video.maker.vidmake.slideshow.grid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows each GridItem as a square thumbnail. swap and remove change only this adapter's items;
 * the shared GridItem.paths list is left to the grid's listener.
 */
public class GridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<GridItem> items;

	public GridAdapter(Context context, ArrayList<GridItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).index;
	}

	public void swap(int p1, int p2) {
		Collections.swap(items, p1, p2);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem item = items.get(position);
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(item.width, item.height));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundResource(item.backgroundResId);
		imageView.setPadding(item.padding, item.padding, item.padding, item.padding);
		if (item.bitmap == null) {
			item.bitmap = decodeThumbnail(item.path, item.width);
		}
		imageView.setImageBitmap(item.bitmap);
		return imageView;
	}

	// Halves the sample size until the shorter side is close to size. Example: 4000x3000 for a
	// 360 px cell decodes at 1/8, 500x375.
	private static android.graphics.Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
