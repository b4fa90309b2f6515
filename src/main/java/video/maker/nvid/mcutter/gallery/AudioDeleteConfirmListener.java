/*
 * Yes-button handler of the audio delete dialog. It closes the dialog and deletes the file at the
 * stored position of the shared MediaUtils.mp3Files list. It then rebuilds that list by rescanning
 * the audios output folder and asks the adapter to redraw.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

import java.io.File;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.dialog.MaterialDialog;

class AudioDeleteConfirmListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final MaterialDialog dialog;
    final int position;

    AudioDeleteConfirmListener(AudioAdapter audioAdapter, MaterialDialog materialDialog, int position) {
        this.adapter = audioAdapter;
        this.dialog = materialDialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // The stored position indexes MediaUtils.mp3Files, not the adapter's own paths list.
        if (MediaUtils.mp3Files.contains(MediaUtils.mp3Files.get(this.position))) {
            MediaUtils.deleteRecursive(new File(MediaUtils.mp3Files.get(this.position)));
            // The list is cleared first so the rescan starts from an empty list.
            MediaUtils.mp3Files.clear();
            MediaUtils.scanMp3Files(new File(MediaUtils.outputPath + "/VEditor/Audios/"));
            this.adapter.notifyDataSetChanged();
        }
    }
}
