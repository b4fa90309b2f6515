/*
 * Yes-button handler of the video delete dialog. It dismisses the adapter's dialog and deletes the
 * file at the stored position of MediaUtils.videoFiles. It then rebuilds that list from the videos
 * output folder and asks the adapter to redraw.
 */
package video.maker.nvid.mcutter.gallery;

import android.view.View;

import java.io.File;

import video.maker.nvid.mcutter.MediaUtils;

class VideoDeleteConfirmListener implements View.OnClickListener {
    final VideoAdapter adapter;
    final int position;

    VideoDeleteConfirmListener(VideoAdapter videoAdapter, int position) {
        this.adapter = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.dialog.dismiss();
        if (MediaUtils.videoFiles.contains(MediaUtils.videoFiles.get(this.position))) {
            MediaUtils.deleteRecursive(new File(MediaUtils.videoFiles.get(this.position)));
            // The list is cleared first so the rescan starts from an empty list.
            MediaUtils.videoFiles.clear();
            MediaUtils.scanVideoFiles(new File(MediaUtils.outputPath + "/VEditor/Videos/"));
            this.adapter.notifyDataSetChanged();
        }
    }
}
