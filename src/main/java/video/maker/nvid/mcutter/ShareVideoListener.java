package video.maker.nvid.mcutter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Share in a video's menu: closes the menu and sends the file at position through a chooser.
 */
class ShareVideoListener implements View.OnClickListener {
    final VideoMenuListener owner;
    final int position;
    final AlertDialog dialog;

    ShareVideoListener(VideoMenuListener videoMenuListener, int pos, AlertDialog alertDialog) {
        this.owner = videoMenuListener;
        this.position = pos;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        android.app.Activity activity = owner.fragment.getHostActivity();
        Intent shareVideoIntent = new Intent("android.intent.action.SEND");
        shareVideoIntent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.app_name));
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(activity, "video.maker.nvid.mcutter.fileprovider", new File(MediaUtils.videoFiles.get(position))) : Uri.fromFile(new File(MediaUtils.videoFiles.get(position)));
        shareVideoIntent.setType("video/*");
        shareVideoIntent.putExtra("android.intent.extra.STREAM", uri);
        // Share text is share_text, then app_url_link, then the package name, joined with no
        // separator.
        shareVideoIntent.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.share_text) + activity.getResources().getString(R.string.app_url_link) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareVideoIntent, "Share Video using"));
    }
}
