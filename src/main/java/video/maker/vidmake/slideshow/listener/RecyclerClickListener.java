/*
 * Turns a single tap on a RecyclerView into an item click. onInterceptTouchEvent feeds each touch
 * to a GestureDetector whose only override answers true on tap-up, and then reports the child
 * under that touch with its adapter position.
 */
package video.maker.vidmake.slideshow.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView item with the item's adapter position. Touches are
 * never consumed, so the list still scrolls.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final OnItemClickListener listener;
	private final GestureDetector gestureDetector;

	public RecyclerClickListener(Context context, OnItemClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		// The detector is fed every event before the null checks, so it can follow the whole
		// gesture; a tap on empty space reports nothing.
		if (gestureDetector.onTouchEvent(e) && child != null && listener != null) {
			listener.onItemClick(child, view.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
