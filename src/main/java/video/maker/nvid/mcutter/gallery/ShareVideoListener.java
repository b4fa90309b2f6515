/*
 * Share button handler for a video row. It builds an ACTION_SEND intent for the video at the
 * captured position, with the app name as subject and the same promo text used for images. It then
 * opens the system chooser from the VideoAdapter's activity.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import video.maker.nvid.mcutter.R;

class ShareVideoListener implements View.OnClickListener {
    final int position;
    final VideoAdapter owner;

    ShareVideoListener(VideoAdapter videoAdapter, int position) {
        this.owner = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent shareVideoIntent = new Intent("android.intent.action.SEND");
        shareVideoIntent.putExtra("android.intent.extra.SUBJECT", this.owner.activity.getResources().getString(R.string.app_name));
        // On API 23 and above, a content URI from the shared FileProvider authority is used. On
        // older versions, a plain file URI is built from the path. The stored path is used
        // directly in one branch and re-parsed as a Uri in the other.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(this.owner.activity, "video.maker.nvid.mcutter.fileprovider", new File(this.owner.paths.get(this.position))) : Uri.fromFile(new File(Uri.parse(this.owner.paths.get(this.position)).getPath()));
        shareVideoIntent.setType("video/*");
        shareVideoIntent.putExtra("android.intent.extra.STREAM", uri);
        // Promo text: share_text, app_url_link and the package name concatenated in that order.
        shareVideoIntent.putExtra("android.intent.extra.TEXT", this.owner.activity.getResources().getString(R.string.share_text) + this.owner.activity.getResources().getString(R.string.app_url_link) + this.owner.activity.getPackageName());
        this.owner.activity.startActivity(Intent.createChooser(shareVideoIntent, "Share Video using"));
    }
}
