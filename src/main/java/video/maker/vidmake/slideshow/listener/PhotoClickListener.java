package video.maker.vidmake.slideshow.listener;

import android.view.View;

/**
 * A tap on a photo cell. position counts the camera tile when showCamera is true.
 */
public interface PhotoClickListener {
	void onClick(View view, int position, boolean showCamera);
}
