package video.maker.vidmake.slideshow.picker;

import android.content.Context;
import android.content.Intent;

import video.maker.vidmake.slideshow.PhotoPickerActivity;

/**
 * Opens PhotoPickerActivity. The picker reads its limit from "MAX_COUNT" and treats a limit of 1
 * or less as single selection.
 */
public class ImagePickerIntent extends Intent {

	public ImagePickerIntent(Context context) {
		super(context, PhotoPickerActivity.class);
	}

	public void setLimit(int limit) {
		putExtra("MAX_COUNT", limit);
	}

	// Multiple selection keeps the limit; single selection is a limit of 1.
	public void setMultiSelect(boolean multiSelect) {
		if (!multiSelect) {
			putExtra("MAX_COUNT", 1);
		}
	}
}
