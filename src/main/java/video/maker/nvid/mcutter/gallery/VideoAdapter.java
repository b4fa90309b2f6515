/*
 * Binds a list of video file paths to RecyclerView rows with a shortened title, a duration read
 * through one shared MediaMetadataRetriever, a rounded size and a Glide thumbnail. Share, delete
 * and card taps go to listener classes built with this adapter and the row position. confirmDelete
 * stores its dialog in a field so the yes and cancel listeners can reach it through the adapter.
 * The delete works on the shared MediaUtils.videoFiles list, not on this adapter's paths.
 */
package video.maker.nvid.mcutter.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.dialog.MaterialDialog;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public Activity activity;
    /**
     * The latest delete dialog; each confirmDelete replaces it, and the yes and cancel listeners
     * dismiss whatever it holds when they are clicked.
     */
    MaterialDialog dialog;
    ArrayList<String> paths;
    public final VideoItemListener listener;
    /**
     * One retriever reused across binds; each setDataSource replaces the previous source, so the
     * duration is read right after the source is set.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    protected class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView deleteButton;
        TextView durationText;
        ImageView shareButton;
        TextView sizeText;
        ImageView thumbnail;
        TextView titleText;

        public VideoViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.cardview);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgIconVideo);
            this.shareButton = (ImageView) view.findViewById(R.id.imgIconshare);
            this.deleteButton = (ImageView) view.findViewById(R.id.imgIcondelete);
            this.titleText = (TextView) view.findViewById(R.id.txtAudioTitle);
            this.durationText = (TextView) view.findViewById(R.id.textDURATION);
            this.sizeText = (TextView) view.findViewById(R.id.txtSize);
        }
    }

    public VideoAdapter(Activity activity, ArrayList<String> paths, VideoItemListener videoItemListener) {
        this.activity = activity;
        this.paths = paths;
        this.listener = videoItemListener;
    }

    /**
     * Each call makes a new dialog and overwrites the field. Because the dialog is not cancelable,
     * only its buttons close it.
     */
    public void confirmDelete(int position) {
        MaterialDialog materialDialog = new MaterialDialog(this.activity);
        this.dialog = materialDialog;
        materialDialog.setTitleResIdBuilder(R.string.dia_alert_title);
        this.dialog.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        this.dialog.setPositiveButton(R.string.yes, new VideoDeleteConfirmListener(this, position));
        this.dialog.setNegativeButton(R.string.cancel, new VideoDeleteCancelListener(this));
        this.dialog.setCancelable(false);
        this.dialog.setOnDismissListener(new DeleteDialogDismissListener(this));
        this.dialog.show();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
        String durationLabel;
        // An .flv path is not given to the retriever; its row shows its own title, size and
        // thumbnail with the unknown duration.
        boolean flv = this.paths.get(position).contains(".flv");
        if (!flv) {
            try {
                this.retriever.setDataSource(this.paths.get(position));
            } catch (RuntimeException e) {
                // A failed path-only set is retried with the path and an empty header map; a
                // second failure propagates out of the bind.
                this.retriever.setDataSource(this.paths.get(position), new HashMap());
            }
        }
        // The duration is in milliseconds. A null or non-numeric value reaches the
        // NumberFormatException branch and shows the unknown label.
        String duration = flv ? null : this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String title = FileNameUtils.substringBetween(this.paths.get(position), "/", ".");
        // Titles over 22 characters keep their first 19 and gain two dots, 21 characters in all.
        if (title.length() > 22) {
            title = title.substring(0, 19) + "..";
        }
        videoViewHolder.titleText.setText(title);
        try {
            durationLabel = MediaUtils.formatTime(Long.parseLong(duration));
        } catch (NumberFormatException e) {
            durationLabel = this.activity.getString(R.string.lbl_unknown);
        }
        videoViewHolder.durationText.setText(durationLabel);
        // Integer rounding as in the audio rows: 800,000 bytes is 781 KB, 2,000,000 bytes is 1953
        // KB and shows as 1 MB, and an empty or missing file shows the unknown label.
        int kilobytes = (int) (new File(this.paths.get(position)).length() / 1024);
        if (kilobytes > 1024) {
            videoViewHolder.sizeText.setText((kilobytes / 1024) + " MB");
        } else if (kilobytes <= 0 || kilobytes > 1024) {
            videoViewHolder.sizeText.setText(this.activity.getString(R.string.lbl_unknown));
        } else {
            videoViewHolder.sizeText.setText(kilobytes + " KB");
        }
        // Glide loads the image asynchronously into the recycled thumbnail view and replaces any
        // earlier request made for that view.
        Glide.with(this.activity).load(this.paths.get(position)).centerCrop().into(videoViewHolder.thumbnail);
        videoViewHolder.shareButton.setOnClickListener(new ShareVideoListener(this, position));
        videoViewHolder.deleteButton.setOnClickListener(new DeleteVideoListener(this, position));
        videoViewHolder.cardView.setOnClickListener(new VideoActionListener(this, position));
        // The card is made flat and transparent on every bind, whatever background and elevation
        // it had before.
        videoViewHolder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        videoViewHolder.cardView.setCardElevation(0.0f);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching it, because RecyclerView attaches rows itself.
        return new VideoViewHolder(this.activity.getLayoutInflater().inflate(R.layout.list_videogallary, viewGroup, false));
    }
}
