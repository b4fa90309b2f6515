package video.maker.vidmake.slideshow.grid;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose cells can be rearranged: a long press lifts a cell, it follows the finger, and on
 * release it swaps with the cell under the finger or, over the delete view, is removed. The
 * listener hears of each drop before the adapter changes. The adapter must be a GridAdapter.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

	public interface DragGridListener {
		void onDragStarted(View itemView, int position, int id);

		// The cell at position was dropped on the delete view.
		void onItemSelected(int position, int id);

		void onDragCancelled();

		void onDragEnded();

		void onScrollStarted();

		void onScrollEnded();

		void onLayoutChanged();

		void onAnimationEnd();

		// The cell at fromPosition was dropped on the cell at toPosition.
		void onItemsSwapped(int fromPosition, int toPosition);

		void onDropped(View itemView, int position, int id);
	}

	private DragGridListener listener;
	private DeleteDropView deleteView;
	private DragController dragController;
	private boolean swipeEnabled;

	private int dragPosition = INVALID_POSITION;
	private View dragView;
	// Last touch point in this view's coordinates, and where in the cell the finger holds it.
	private int touchX, touchY;
	private int offsetX, offsetY;

	public DragGridView(Context context) {
		super(context);
		setOnItemLongClickListener(this);
		setOnScrollListener(new OnScrollListener() {
			private int lastState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null) {
					if (scrollState == SCROLL_STATE_IDLE) {
						listener.onScrollEnded();
					} else if (lastState == SCROLL_STATE_IDLE) {
						listener.onScrollStarted();
					}
				}
				lastState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setDynGridViewListener(DragGridListener listener) {
		this.listener = listener;
	}

	public void setDeleteView(DeleteDropView deleteView) {
		this.deleteView = deleteView;
	}

	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	// When enabled, holding a dragged cell near the top or bottom edge scrolls the grid.
	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (dragController == null) {
			return false;
		}
		dragPosition = position;
		dragView = view;
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		dragController.startDrag(view);
		if (listener != null) {
			listener.onDragStarted(view, position, (int) id);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		int screenX = location[0] + touchX;
		int screenY = location[1] + touchY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				dragController.moveTo(screenX - offsetX, screenY - offsetY);
				if (deleteView != null) {
					deleteView.setDragOver(dragController.isOver(deleteView, screenX, screenY));
				}
				if (swipeEnabled) {
					int edge = getHeight() / 6;
					if (touchY < edge) {
						smoothScrollBy(-edge, 100);
					} else if (touchY > getHeight() - edge) {
						smoothScrollBy(edge, 100);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				drop(screenX, screenY);
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				if (listener != null) {
					listener.onDragCancelled();
					listener.onDragEnded();
				}
				break;
		}
		return true;
	}

	private void drop(int screenX, int screenY) {
		int from = dragPosition;
		View view = dragView;
		GridAdapter adapter = (GridAdapter) getAdapter();
		int id = (int) adapter.getItemId(from);
		boolean overDelete = deleteView != null && dragController.isOver(deleteView, screenX, screenY);
		int target = dragController.findPosition(this, screenX, screenY);
		endDrag();

		if (overDelete) {
			if (listener != null) {
				listener.onItemSelected(from, id);
			}
			adapter.remove(from);
			if (listener != null) {
				listener.onDropped(view, from, id);
			}
		} else if (target != INVALID_POSITION && target != from) {
			if (listener != null) {
				listener.onItemsSwapped(from, target);
			}
			adapter.swap(from, target);
			if (listener != null) {
				listener.onDropped(view, target, id);
			}
		} else if (listener != null) {
			listener.onDragCancelled();
		}
		if (listener != null) {
			listener.onDragEnded();
		}
	}

	private void endDrag() {
		dragController.stopDrag();
		if (deleteView != null) {
			deleteView.setDragOver(false);
		}
		dragPosition = INVALID_POSITION;
		dragView = null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && listener != null) {
			listener.onLayoutChanged();
		}
	}
}
