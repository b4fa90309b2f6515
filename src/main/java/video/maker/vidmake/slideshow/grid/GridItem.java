package video.maker.vidmake.slideshow.grid;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One cell of the arrange grid. paths is the very list handed in (the clip paths), shared by all
 * items, so the grid's listener and the activity read and reorder the same list.
 */
public class GridItem {

	public static ArrayList<String> paths;

	public int width;
	public int height;
	public int padding;
	public int backgroundResId;
	public int index;
	public String path;
	public Bitmap bitmap;

	// bitmap may be null; the adapter then decodes a thumbnail from path.
	public GridItem(int width, int height, int padding, int backgroundResId, ArrayList<String> paths,
					int index, String path, ArrayList<String> adapterPaths, Bitmap bitmap) {
		this.width = width;
		this.height = height;
		this.padding = padding;
		this.backgroundResId = backgroundResId;
		this.index = index;
		this.path = path;
		this.bitmap = bitmap;
		GridItem.paths = paths;
		adapterPaths.add(path);
	}
}
