package video.maker.nvid.mcutter.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import video.maker.nvid.mcutter.R;

/**
 * Shares the image at the bound position through the chooser.
 */
class ImageShareClickListener implements View.OnClickListener {
    final ImageAdapter adapter;
    final int position;

    ImageShareClickListener(ImageAdapter imageAdapter, int position) {
        this.adapter = imageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Uri parse = Uri.parse(this.adapter.paths.get(this.position));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", this.adapter.activity.getResources().getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", this.adapter.activity.getResources().getString(R.string.share_text) + this.adapter.activity.getResources().getString(R.string.app_url_link) + this.adapter.activity.getPackageName());
        intent.setType("image/*");
        // The authority must match the FileProvider declaration, or getUriForFile throws.
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.adapter.activity, "video.maker.nvid.mcutter.fileprovider", new File(parse.getPath())));
        this.adapter.activity.startActivity(Intent.createChooser(intent, "Share Image using"));
    }
}
