/*
 * Handles taps on a photo cell's selection overlay. It asks the adapter's PhotoSelectListener for
 * permission, toggles the photo, and rebinds the cell. The photo, position and selected state are
 * captured when the cell is bound.
 */
package video.maker.vidmake.slideshow.adapter;

import android.view.View;

import video.maker.vidmake.slideshow.model.PhotoItem;

class SelectClickListener implements View.OnClickListener {
    final PhotoItem photo;
    final int position;
    final boolean selected;
    final PhotoAdapter adapter;

    SelectClickListener(PhotoAdapter adapter, int position, PhotoItem photo, boolean selected) {
        this.adapter = adapter;
        this.position = position;
        this.photo = photo;
        this.selected = selected;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap toggles. Otherwise, selected is passed as the remove
        // flag and the count is the one before the toggle. The listener's return value decides
        // whether the toggle happens.
        if (this.adapter.selectListener == null || this.adapter.selectListener.onItemCheck(this.position, this.photo, this.selected, this.adapter.getSelectedPhotos().size())) {
            this.adapter.toggleSelection(this.photo);
            // Rebinding refreshes the badges and replaces this listener with one holding the new
            // selected state.
            this.adapter.notifyItemChanged(this.position);
        }
    }
}
