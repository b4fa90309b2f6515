/*
 * Holds the state that PhotoAdapter builds on: the album list, the index of the album being shown,
 * and the selected photos across all albums. Selection is a list, so it keeps the order in which
 * photos were picked, and membership uses PhotoItem equality. Nothing here notifies the
 * RecyclerView; callers must do that after changing the album or the selection.
 */
package video.maker.vidmake.slideshow.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import video.maker.vidmake.slideshow.model.Album;
import video.maker.vidmake.slideshow.model.PhotoItem;

public abstract class PhotoAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public int currentDirectory = 0;
    protected List<Album> directories = new ArrayList<>();
    protected List<PhotoItem> selectedPhotos = new ArrayList<>();

    /**
     * Throws if the album list is empty or currentDirectory is out of range.
     */
    public List<PhotoItem> getCurrentPhotos() {
        return this.directories.get(this.currentDirectory).getPhotos();
    }

    public int getSelectedCount() {
        return this.selectedPhotos.size();
    }

    /**
     * Returns the live list, so callers such as PhotoPickerActivity can clear it in place.
     */
    public List<PhotoItem> getSelectedPhotos() {
        return this.selectedPhotos;
    }

    public boolean isSelected(PhotoItem photo) {
        return getSelectedPhotos().contains(photo);
    }

    /**
     * There is no bounds check here, and no refresh; the caller must call notifyDataSetChanged.
     */
    public void setCurrentDirectory(int currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    /**
     * Adds the photo when absent and removes it when present, so two calls leave the selection
     * unchanged.
     */
    public void toggleSelection(PhotoItem photo) {
        if (this.selectedPhotos.contains(photo)) {
            this.selectedPhotos.remove(photo);
        } else {
            this.selectedPhotos.add(photo);
        }
    }
}
