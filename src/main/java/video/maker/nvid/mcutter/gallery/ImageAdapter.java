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
import com.bumptech.glide.RequestBuilder;

/**
 * Grid of image thumbnails from paths. Tapping an item opens a preview; its buttons share or
 * delete.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public Activity activity;
    ArrayList<String> paths;
    /**
     * Written by ImagePreviewListener each time a preview opens.
     */
    int previewHeight;

    public ImageAdapter(Activity activity, ArrayList<String> videoPaths) {
        this.activity = activity;
        this.paths = videoPaths;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    /**
     * Shows a non-cancelable yes/cancel dialog for deleting the image at position.
     */
    public void showDeleteDialog(int position) {
        MaterialDialog builder = new MaterialDialog(this.activity);
        builder.setTitleResIdBuilder(R.string.dia_alert_title);
        builder.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        builder.setPositiveButton(R.string.yes, new ConfirmDeleteListener(this, builder, position));
        builder.setNegativeButton(R.string.cancel, new CancelDeleteListener(this, builder));
        builder.setCancelable(false);
        builder.setOnDismissListener(new EmptyDismissListener(this));
        builder.show();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        int width = this.activity.getResources().getDisplayMetrics().widthPixels;
        // One column per 100dp of screen width, at most three
        int padding = (int) (((float) this.activity.getWindowManager().getDefaultDisplay().getWidth()) / (this.activity.getResources().getDisplayMetrics().density * 100.0f));
        if (padding > 3) {
            padding = 3;
        }
        holder.image.requestLayout();
        // Tiles are square at width / columns. For example, 1080 px at density 3 is 360dp, giving
        // 3 columns of 360 px.
        holder.image.getLayoutParams().height = width / padding;
        holder.image.getLayoutParams().width = width / padding;
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((RequestBuilder) Glide.with(this.activity).load((String) this.paths.get(position)).placeholder(R.drawable.overlay)).into(holder.image);
        // A failure reading the title is only logged, so the tile still gets its listeners.
        try {
            String videotitle = FileNameUtils.getFileName((String) this.paths.get(position), "/", ".");
            if (videotitle.length() > 20) {
                holder.title.setText(videotitle.substring(0, 20) + "...");
            } else {
                holder.title.setText(videotitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // New listeners on every bind, so each carries the position currently shown.
        holder.shareButton.setOnClickListener(new ImageShareClickListener(this, position));
        holder.deleteButton.setOnClickListener(new ImageDeleteClickListener(this, position));
        holder.itemView.setOnClickListener(new ImagePreviewListener(this, position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this.activity.getLayoutInflater().inflate(R.layout.layout_images, parent, false));
    }

    /**
     * Holds the thumbnail, title, and share and delete icons of one grid item.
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
