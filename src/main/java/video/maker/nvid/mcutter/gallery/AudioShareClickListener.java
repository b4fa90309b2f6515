/*
 * Share-icon handler for an audio row. It turns the path at the stored position into a content URI
 * through FileProvider and builds a send intent typed audio/mp3 with that stream attached. It adds
 * the app name as subject and the share text, link prefix and package name as text, then opens a
 * system chooser.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import video.maker.nvid.mcutter.R;

class AudioShareClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final int position;

    AudioShareClickListener(AudioAdapter audioAdapter, int position) {
        this.adapter = audioAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", this.adapter.activity.getApplicationContext().getResources().getString(R.string.app_name));
        // getUriForFile throws IllegalArgumentException if the file lies outside the roots
        // configured for this authority; that exception leaves the click handler.
        Uri uri = FileProvider.getUriForFile(this.adapter.activity, "video.maker.nvid.mcutter.fileprovider", new File(this.adapter.paths.get(this.position)));
        intent.setType("audio/mp3");
        intent.putExtra("android.intent.extra.TEXT", this.adapter.activity.getResources().getString(R.string.share_text) + this.adapter.activity.getResources().getString(R.string.app_url_link) + this.adapter.activity.getPackageName());
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.adapter.activity.startActivity(Intent.createChooser(intent, "Share Video using"));
    }
}
