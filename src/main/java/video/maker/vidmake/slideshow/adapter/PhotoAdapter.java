/*
 * Drives a RecyclerView grid of the photos in the current album. It optionally puts a camera tile
 * at position 0, but only in the first album. View type 100 is the camera tile and 101 is a photo.
 * Photo cells load thumbnails with Glide and show selection state from the base class's
 * selectedPhotos. Taps go through ItemClickListener, SelectClickListener and ForwardClickListener,
 * which read this adapter's public listener fields at click time.
 */
package video.maker.vidmake.slideshow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.maker.nvid.mcutter.R;
import video.maker.vidmake.slideshow.listener.PhotoClickListener;
import video.maker.vidmake.slideshow.listener.PhotoSelectListener;
import video.maker.vidmake.slideshow.model.Album;
import video.maker.vidmake.slideshow.model.PhotoItem;

public class PhotoAdapter extends PhotoAdapterBase<PhotoViewHolder> {
    public View.OnClickListener cameraClickListener = null;
    private Context context;
    private LayoutInflater inflater;
    public PhotoClickListener itemClickListener = null;
    public PhotoSelectListener selectListener = null;
    private boolean showCamera = true;
    /**
     * Half the screen width in pixels, measured once when the adapter is built.
     */
    private final int thumbSize;

    public PhotoAdapter(Context context, List<Album> photoDirectories) {
        this.directories = photoDirectories;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080-pixel-wide display gives 540, and thumbnails are then requested at
        // 540 by 590 pixels.
        this.thumbSize = metrics.widthPixels / 2;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == 101) {
            List<PhotoItem> photos = getCurrentPhotos();
            // With the camera tile shown, photo positions are shifted by one
            PhotoItem photo = isCameraVisible() ?
                    photos.get(position - 1) : photos.get(position);

            RequestBuilder<Drawable> thumbnailBuilder = Glide.with(this.context).load(new File(photo.getPath())).centerCrop();
            thumbnailBuilder.thumbnail(0.5F);
            thumbnailBuilder.override(this.thumbSize, this.thumbSize + 50)
                    .placeholder(R.drawable.load)
                    .error(R.drawable.ic_broken_image_black_48dp)
                    .into(holder.photoView);

            // Selection is looked up by list membership, so the badges and overlay follow
            // selectedPhotos each time a cell is bound.
            boolean selected = isSelected(photo);
            holder.selectedOverlay.setSelected(selected);
            holder.selectBadge.setSelected(selected);
            holder.selectBadgeSecond.setSelected(selected);
            // The position passed on includes the camera offset, so it matches the adapter
            // position rather than the photo index.
            holder.photoView.setOnClickListener(new ItemClickListener(this, position));
            // The selected flag is frozen into the listener. A click triggers notifyItemChanged,
            // which rebinds the cell and creates a fresh listener with the new state.
            holder.selectedOverlay.setOnClickListener(new SelectClickListener(this, position, photo, selected));
            return;
        }
        // Camera cells only get their fixed drawable here; their listener and hidden overlay were
        // set in onCreateViewHolder.
        holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.photoView.setImageResource(R.drawable.camera);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder holder = new PhotoViewHolder(this.inflater.inflate(R.layout.item_photo, parent, false));
        // The camera cell is set up once at creation. The overlay is hidden and taps go to the
        // camera listener.
        if (viewType == 100) {
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER);
            holder.photoView.setOnClickListener(new ForwardClickListener(this));
        }
        return holder;
    }

    public void setCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    public void setSelectListener(PhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setShowCamera(boolean show) {
        this.showCamera = show;
    }

    /**
     * The camera tile exists only when it is enabled and the first album (index 0) is shown.
     */
    public boolean isCameraVisible() {
        return this.showCamera && this.currentDirectory == 0;
    }

    @Override
    public int getItemCount() {
        int photosCount;
        // With no albums, getCurrentPhotos would throw, so the count falls back to 0, or 1 if the
        // camera tile alone is visible.
        if (this.directories.size() == 0) {
            photosCount = 0;
        } else {
            photosCount = getCurrentPhotos().size();
        }
        return isCameraVisible() ? photosCount + 1 : photosCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with the camera visible is type 100; every other position is a photo.
        return (!isCameraVisible() || position != 0) ? 101 : 100;
    }

    public ArrayList<String> getSelectedPaths() {
        // Sized to the selection count, with paths added in selection order, since toggleSelection
        // appends.
        ArrayList<String> result = new ArrayList<>(getSelectedCount());
        for (PhotoItem photo : this.selectedPhotos) {
            result.add(photo.getPath());
        }
        return result;
    }
}
