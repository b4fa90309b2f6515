package video.maker.vidmake.slideshow.grid;

import android.content.Context;
import android.widget.ImageView;

/**
 * Drop target that deletes a cell. Its image level is 2 while a dragged cell is over it and 1
 * otherwise, to pick the two states of a LevelListDrawable.
 */
public class DeleteDropView extends ImageView {

	public DeleteDropView(Context context) {
		super(context);
		setImageLevel(1);
	}

	public void setDragOver(boolean over) {
		setImageLevel(over ? 2 : 1);
	}
}
