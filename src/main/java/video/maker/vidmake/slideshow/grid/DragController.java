package video.maker.vidmake.slideshow.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;

/**
 * Floats a copy of the dragged cell over the window (in the decor view's overlay) and tells which
 * view or cell a screen point falls on. All points are screen coordinates.
 */
public class DragController {

	private final Context context;
	private BitmapDrawable floatingImage;
	private View host;

	public DragController(Context context) {
		this.context = context;
	}

	public void startDrag(View cell) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		floatingImage = new BitmapDrawable(context.getResources(), bitmap);
		floatingImage.setAlpha(180);
		host = ((Activity) context).getWindow().getDecorView();
		host.getOverlay().add(floatingImage);
		int[] location = new int[2];
		cell.getLocationOnScreen(location);
		moveTo(location[0], location[1]);
	}

	// Puts the floating image's top left corner at the given screen point.
	public void moveTo(int screenLeft, int screenTop) {
		if (floatingImage == null) {
			return;
		}
		int[] origin = new int[2];
		host.getLocationOnScreen(origin);
		int left = screenLeft - origin[0];
		int top = screenTop - origin[1];
		Bitmap bitmap = floatingImage.getBitmap();
		floatingImage.setBounds(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
		host.invalidate();
	}

	public void stopDrag() {
		if (floatingImage == null) {
			return;
		}
		host.getOverlay().remove(floatingImage);
		floatingImage.getBitmap().recycle();
		floatingImage = null;
		host.invalidate();
	}

	public boolean isOver(View target, int screenX, int screenY) {
		if (target == null || !target.isShown()) {
			return false;
		}
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		return screenX >= location[0] && screenX < location[0] + target.getWidth()
				&& screenY >= location[1] && screenY < location[1] + target.getHeight();
	}

	// The cell position under the point, or AbsListView.INVALID_POSITION.
	public int findPosition(AbsListView grid, int screenX, int screenY) {
		int[] location = new int[2];
		grid.getLocationOnScreen(location);
		return grid.pointToPosition(screenX - location[0], screenY - location[1]);
	}
}
