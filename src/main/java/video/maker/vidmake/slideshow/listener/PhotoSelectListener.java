package video.maker.vidmake.slideshow.listener;

import video.maker.vidmake.slideshow.model.PhotoItem;

/**
 * Asked before a photo's selection is toggled; returning false keeps it as it is.
 */
public interface PhotoSelectListener {
	boolean onItemCheck(int position, PhotoItem photo, boolean isSelected, int selectedCount);
}
