package video.maker.nvid.mcutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaMetadataRetriever;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;

/**
 * Details in a video's menu: closes the menu and shows the video's name, path, size, duration and
 * date. A duration the file does not give shows as lbl_unknown.
 */
class ItemMenuListener implements View.OnClickListener {
    final VideoMenuListener owner;
    final AlertDialog dialog;
    final int position;

    ItemMenuListener(VideoMenuListener videoMenuListener, AlertDialog alertDialog, int pos) {
        this.owner = videoMenuListener;
        this.dialog = alertDialog;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Activity activity = owner.fragment.getHostActivity();
        String path = MediaUtils.videoFiles.get(position);
        File file = new File(path);
        // Sizes over 1024 KB are shown in MB, as in the lists.
        long kb = file.length() / 1024;
        String size = kb > 1024 ? (kb / 1024) + " MB" : kb + " KB";
        String duration = activity.getResources().getString(R.string.lbl_unknown);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = MediaUtils.formatTime(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(file.lastModified()));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Details");
        builder.setMessage("Name: " + FileNameUtils.baseName(path, "/", ".")
                + "\nPath: " + path
                + "\nSize: " + size
                + "\nDuration: " + duration
                + "\nDate: " + date);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }
}
