package video.maker.nvid.mcutter;

import android.view.View;

import java.io.File;

/**
 * Yes button of the video list's delete confirmation; deletes the video at position and refreshes
 * the list.
 */
class DeleteVideoListener implements View.OnClickListener {
    final VideoFragment owner;
    final int position;

    DeleteVideoListener(VideoFragment videoFragment, int pos) {
        this.owner = videoFragment;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, whether or not a file is deleted.
        owner.alertDialog.dismiss();
        if (MediaUtils.videoFiles.contains(MediaUtils.videoFiles.get(position))) {
            MediaUtils.deleteRecursive(new File(MediaUtils.videoFiles.get(position)));
            // Rebuilt from the Videos folder, so positions match the files still on disk.
            MediaUtils.videoFiles.clear();
            MediaUtils.scanVideoFiles(new File(MediaUtils.outputPath + "/VEditor/Videos/"));
            owner.videoAdapter.notifyDataSetChanged();
        }
    }
}
