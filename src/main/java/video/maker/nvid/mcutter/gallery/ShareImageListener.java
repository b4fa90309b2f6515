/*
 * Share button handler for the image preview dialog. It builds an ACTION_SEND intent with the app
 * name, a promo text ending in the package name, and the image as a content URI from FileProvider.
 * It then opens the system chooser from the adapter's activity.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import video.maker.nvid.mcutter.R;

class ShareImageListener implements View.OnClickListener {
    final Uri imageUri;
    final ImagePreviewListener owner;

    ShareImageListener(ImagePreviewListener imagePreviewListener, Uri uri) {
        this.owner = imagePreviewListener;
        this.imageUri = uri;
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.SUBJECT", this.owner.owner.activity.getResources().getString(R.string.app_name));
        // The text is the share_text string, then app_url_link, then the package name, joined with
        // no separator.
        shareIntent.putExtra("android.intent.extra.TEXT", this.owner.owner.activity.getResources().getString(R.string.share_text) + this.owner.owner.activity.getResources().getString(R.string.app_url_link) + this.owner.owner.activity.getPackageName());
        shareIntent.setType("image/*");
        // getUriForFile throws if the authority does not match a declared provider or the file is
        // outside its configured roots. The file path comes from the preview's parsed path string.
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.owner.owner.activity, "video.maker.nvid.mcutter.fileprovider", new File(this.imageUri.getPath())));
        this.owner.owner.activity.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }
}
