/*
 * RecyclerView adapter that shows a grid of image paths as square thumbnails with a short title.
 * Each bound row gets three click handlers that capture its position. The handlers share and
 * delete the image, or open a preview dialog, and all reach back into this adapter's activity,
 * paths and previewHeight. Deletion, whether from a row or from the preview, goes through a
 * MaterialDialog built here or through ImagePreviewListener.
 */
package video.maker.nvid.mcutter.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.dialog.MaterialDialog;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;
import com.bumptech.glide.Glide;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public Activity activity;
    ArrayList<String> paths;
    /**
     * Written by ImagePreviewListener just before it sizes the preview dialog; this adapter never
     * reads it itself.
     */
    int previewHeight;

    public ImageAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    /**
     * Builds a confirm dialog whose Yes button runs ConfirmDeleteListener for the given position
     * and whose Cancel button only closes it. The dialog is non-cancelable, so one of the two
     * buttons has to be used.
     */
    public void showDeleteDialog(int position) {
        MaterialDialog dialog = new MaterialDialog(this.activity);
        dialog.setTitleResIdBuilder(R.string.dia_alert_title);
        dialog.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        dialog.setPositiveButton(R.string.yes, new ConfirmDeleteListener(this, dialog, position));
        dialog.setNegativeButton(R.string.cancel, new CancelDeleteListener(this, dialog));
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new EmptyDismissListener(this));
        dialog.show();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        int width = this.activity.getResources().getDisplayMetrics().widthPixels;
        // One column per 100dp of screen width, at most three
        int columns = (int) (this.activity.getWindowManager().getDefaultDisplay().getWidth() / (this.activity.getResources().getDisplayMetrics().density * 100.0f));
        // Example: a display 1080 px wide at density 3.0 gives 1080 / 300 = 3.6, truncated to 3
        // columns. A wider screen that would give 4 or more is capped here.
        if (columns > 3) {
            columns = 3;
        }
        holder.image.requestLayout();
        // Each tile is a square of screen width over column count. With 1080 px and 3 columns,
        // that is 360 by 360 px.
        holder.image.getLayoutParams().height = width / columns;
        holder.image.getLayoutParams().width = width / columns;
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this.activity).load(this.paths.get(position)).placeholder(R.drawable.overlay).into(holder.image);
        try {
            // Names longer than 20 characters are cut to their first 20 plus "...". If name
            // extraction throws, the title is left with whatever text the recycled view already
            // had.
            String title = FileNameUtils.getFileName(this.paths.get(position), "/", ".");
            if (title.length() > 20) {
                holder.title.setText(title.substring(0, 20) + "...");
            } else {
                holder.title.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // New listeners are attached on every bind, replacing those of the recycled row, so each
        // handler holds the position this row shows now.
        holder.shareButton.setOnClickListener(new ImageShareClickListener(this, position));
        holder.deleteButton.setOnClickListener(new ImageDeleteClickListener(this, position));
        holder.itemView.setOnClickListener(new ImagePreviewListener(this, position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this.activity.getLayoutInflater().inflate(R.layout.layout_images, parent, false));
    }

    /**
     * Caches the four child views of layout_images, so binding does no repeated lookups.
     */
    protected class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public ImageView image;
        public ImageView shareButton;
        public TextView title;

        public ImageViewHolder(View v) {
            super(v);
            this.image = (ImageView) v.findViewById(R.id.image);
            this.title = (TextView) v.findViewById(R.id.txtAudioTitle);
            this.deleteButton = (ImageView) v.findViewById(R.id.imgIcondelete);
            this.shareButton = (ImageView) v.findViewById(R.id.imgIconshare);
        }
    }
}
