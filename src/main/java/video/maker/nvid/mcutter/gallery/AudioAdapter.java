/*
 * Binds a list of audio file paths to RecyclerView rows that show a shortened file name and a
 * rounded size. Each row's share, delete and card taps go to small listener classes that hold this
 * adapter and the row position. A delete tap goes through confirmDelete, which shows a dialog
 * whose yes button deletes through AudioDeleteConfirmListener. Card taps are passed on to the
 * AudioItemListener given to the constructor. The constructor keeps the caller's list by
 * reference, so later changes to it appear only after the adapter is notified.
 */
package video.maker.nvid.mcutter.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.dialog.MaterialDialog;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    public Activity activity;
    /**
     * File paths shown one per row, in order; the row count is its size, and the share listeners
     * look up positions in it when clicked.
     */
    ArrayList<String> paths;
    /**
     * Receives card taps with the row position captured at bind time.
     */
    public final AudioItemListener listener;

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView deleteButton;
        ImageView shareButton;
        TextView sizeText;
        ImageView thumbnail;
        TextView titleText;

        public AudioViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.cardView);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgIconVideo);
            this.deleteButton = (ImageView) view.findViewById(R.id.imgIcondelete);
            this.shareButton = (ImageView) view.findViewById(R.id.imgIconshare);
            this.titleText = (TextView) view.findViewById(R.id.txtAudioTitle);
            this.sizeText = (TextView) view.findViewById(R.id.txtSize);
        }
    }

    public AudioAdapter(Activity activity, ArrayList<String> paths, AudioItemListener audioItemListener) {
        this.activity = activity;
        this.paths = paths;
        this.listener = audioItemListener;
    }

    /**
     * The dialog is not cancelable, so back press or an outside touch cannot close it and only its
     * two buttons do. The position is fixed in the yes listener when the dialog is built.
     */
    public void confirmDelete(int position) {
        MaterialDialog materialDialog = new MaterialDialog(this.activity);
        materialDialog.setTitleResIdBuilder(R.string.dia_alert_title);
        materialDialog.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        materialDialog.setPositiveButton(R.string.yes, new AudioDeleteConfirmListener(this, materialDialog, position));
        materialDialog.setNegativeButton(R.string.cancel, new AudioCancelClickListener(this, materialDialog));
        materialDialog.setCancelable(false);
        materialDialog.setOnDismissListener(new AudioDismissListener(this));
        materialDialog.show();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder audioViewHolder, int position) {
        String sizeLabel;
        try {
            // The name is the text after the last slash, so /x/y/song.mp3 gives song.mp3; a path
            // with no slash gives -1 + 1 = 0 and keeps the whole path.
            String name = this.paths.get(position).substring(this.paths.get(position).lastIndexOf("/") + 1);
            // Names over 50 characters keep their first 49 and gain two dots, 51 characters in
            // all.
            if (name.length() > 50) {
                name = name.substring(0, 49) + "..";
            }
            audioViewHolder.titleText.setText(name);
            // Whole kilobytes by integer division; a missing or empty file has length 0 and shows
            // the unknown label. Example: 3,500,000 bytes is 3417 KB, shown as 3 MB.
            int kilobytes = (int) (new File(this.paths.get(position)).length() / 1024);
            // Above 1024 KB the size is floored to whole megabytes, while exactly 1024 KB is still
            // shown as 1024 KB.
            if (kilobytes > 1024) {
                audioViewHolder.sizeText.setText((kilobytes / 1024) + " MB");
            } else if (kilobytes <= 0 || kilobytes > 1024) {
                audioViewHolder.sizeText.setText(this.activity.getString(R.string.lbl_unknown));
            } else {
                audioViewHolder.sizeText.setText(kilobytes + " KB");
            }
            audioViewHolder.shareButton.setOnClickListener(new AudioShareClickListener(this, position));
            audioViewHolder.deleteButton.setOnClickListener(new AudioDeleteClickListener(this, position));
            audioViewHolder.cardView.setOnClickListener(new AudioItemClickListener(this, position));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException ignored) {
        } catch (RuntimeException e) {
            String title = FileNameUtils.substringBetween(this.paths.get(position), "/", ".");
            // Titles over 22 characters keep their first 19 and gain two dots.
            if (title.length() > 22) {
                title = title.substring(0, 19) + "..";
            }
            audioViewHolder.titleText.setText(title);
            int kilobytes = (int) (new File(this.paths.get(position)).length() / 1024);
            if (kilobytes > 1024) {
                audioViewHolder.sizeText.setText((kilobytes / 1024) + " MB");
            } else {
                if (kilobytes <= 0 || kilobytes > 1024) {
                    sizeLabel = this.activity.getString(R.string.lbl_unknown);
                } else {
                    sizeLabel = kilobytes + " KB";
                }
                audioViewHolder.sizeText.setText(sizeLabel);
            }
            audioViewHolder.shareButton.setOnClickListener(new AudioShareFallbackListener(this, position));
            audioViewHolder.cardView.setOnClickListener(new AudioItemFallbackClickListener(this, position));
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching it, because RecyclerView attaches rows itself.
        return new AudioViewHolder(this.activity.getLayoutInflater().inflate(R.layout.list_audio, viewGroup, false));
    }
}
