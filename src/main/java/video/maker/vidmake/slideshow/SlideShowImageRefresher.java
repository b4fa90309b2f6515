/*
 * Shows the slideshow preview image for currentSlideIndex on the activity held by the refresh
 * task. It reads and writes that activity's fields directly. When the index equals
 * MediaUtils.tempList.size(), playback is treated as ended: the first image and the play icon come
 * back, and previewToggleCount goes down by one. Otherwise the image at the index is shown and
 * recorded in MediaUtils.selectedIndex.
 */
package video.maker.vidmake.slideshow;

import android.net.Uri;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;

class SlideShowImageRefresher implements Runnable {
    final SlideShowImageActivity.SlideRefreshTask task;

    SlideShowImageRefresher(SlideShowImageActivity.SlideRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The end test compares against MediaUtils.tempList, not imagePaths, so both lists must
        // describe the same slides.
        if (this.task.activity.currentSlideIndex == MediaUtils.tempList.size()) {
            this.task.activity.previewImage.setImageURI(Uri.parse(this.task.activity.imagePaths.get(0)));
            this.task.activity.previewButton.setBackgroundResource(R.drawable.playbtn);
            this.task.activity.previewToggleCount = this.task.activity.previewToggleCount - 1;
            return;
        }
        if (this.task.activity.imagePaths.size() >= this.task.activity.currentSlideIndex) {
            this.task.activity.previewImage.setImageURI(Uri.parse(this.task.activity.imagePaths.get(this.task.activity.currentSlideIndex)));
            MediaUtils.selectedIndex = this.task.activity.currentSlideIndex;
        }
    }
}
