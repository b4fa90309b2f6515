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

/**
 * Lists audio paths. It keeps no dialog field, so each dialog's handlers hold their own dialog.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    public Activity activity;
    ArrayList<String> paths;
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

    public AudioAdapter(Activity activity, ArrayList<String> arrayList, AudioItemListener audioItemListener) {
        this.activity = activity;
        this.paths = arrayList;
        this.listener = audioItemListener;
    }

    /**
     * Not cancellable, so only Yes or Cancel closes the dialog.
     */
    public void confirmDelete(int i) {
        MaterialDialog materialDialog = new MaterialDialog(this.activity);
        materialDialog.setTitleResIdBuilder(R.string.dia_alert_title);
        materialDialog.setMessageResIdBuilder(R.string.picker_confirm_to_delete);
        materialDialog.setPositiveButton(R.string.yes, new AudioDeleteConfirmListener(this, materialDialog, i));
        materialDialog.setNegativeButton(R.string.cancel, new AudioCancelClickListener(this, materialDialog));
        materialDialog.setCancelable(false);
        materialDialog.setOnDismissListener(new AudioDismissListener(this));
        materialDialog.show();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder audioViewHolder, int i) {
        String str;
        try {
            // Text after the last '/'. A path with none shows in full, since lastIndexOf gives -1.
            String substring = this.paths.get(i).substring(this.paths.get(i).lastIndexOf("/") + 1);
            // Names over 50 characters keep 49 plus "..".
            if (substring.length() > 50) {
                substring = substring.substring(0, 49) + "..";
            }
            audioViewHolder.titleText.setText(substring);
            // Kilobytes are rounded down, shown as megabytes above 1024 KB, and as the unknown
            // label at 0.
            int length = (int) (new File(this.paths.get(i)).length() / 1024);
            if (length > 1024) {
                audioViewHolder.sizeText.setText((length / 1024) + " MB");
            } else if (length <= 0 || length > 1024) {
                audioViewHolder.sizeText.setText(this.activity.getString(R.string.lbl_unknown));
            } else {
                audioViewHolder.sizeText.setText(length + " KB");
            }
            // The share, delete and card handlers keep this bind's position.
            audioViewHolder.shareButton.setOnClickListener(new AudioShareClickListener(this, i));
            audioViewHolder.deleteButton.setOnClickListener(new AudioDeleteClickListener(this, i));
            audioViewHolder.cardView.setOnClickListener(new AudioItemClickListener(this, i));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException unused) {
        } catch (RuntimeException unused2) {
            // Reached for RuntimeExceptions other than the two caught above, whose catch leaves
            // the row partly bound. This path sets no delete handler, so a recycled holder keeps
            // its earlier one.
            String title = FileNameUtils.substringBetween(this.paths.get(i), "/", ".");
            if (title.length() > 22) {
                title = title.substring(0, 19) + "..";
            }
            audioViewHolder.titleText.setText(title);
            int length2 = (int) (new File(this.paths.get(i)).length() / 1024);
            if (length2 > 1024) {
                audioViewHolder.sizeText.setText((length2 / 1024) + " MB");
            } else {
                if (length2 <= 0 || length2 > 1024) {
                    str = this.activity.getString(R.string.lbl_unknown);
                } else {
                    str = length2 + " KB";
                }
                audioViewHolder.sizeText.setText(str);
            }
            audioViewHolder.shareButton.setOnClickListener(new AudioShareFallbackListener(this, i));
            audioViewHolder.cardView.setOnClickListener(new AudioItemFallbackClickListener(this, i));
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new AudioViewHolder(this.activity.getLayoutInflater().inflate(R.layout.list_audio, viewGroup, false));
    }
}
