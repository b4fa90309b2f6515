/*
 * Click handler for the delete dialog's positive button, created by ImageAdapter.showDeleteDialog
 * with the row position. It closes the dialog, then removes the image from the media index and
 * from disk. It rebuilds the shared image list from the images folder and asks the adapter to
 * redraw.
 */
package video.maker.nvid.mcutter.gallery;

import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.dialog.MaterialDialog;

class ConfirmDeleteListener implements View.OnClickListener {
    final MaterialDialog dialog;
    final int position;
    final ImageAdapter owner;

    ConfirmDeleteListener(ImageAdapter imageAdapter, MaterialDialog materialDialog, int position) {
        this.owner = imageAdapter;
        this.dialog = materialDialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (MediaUtils.imageFiles.contains(MediaUtils.imageFiles.get(this.position))) {
            // The MediaStore row whose _data column equals the file path is deleted first, so the
            // system gallery stops listing the image along with the file.
            this.owner.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{MediaUtils.imageFiles.get(this.position)});
            MediaUtils.deleteRecursive(new File(MediaUtils.imageFiles.get(this.position)));
            // The list is emptied and refilled by scanning the folder, so positions match what is
            // left on disk before the adapter redraws.
            MediaUtils.imageFiles.clear();
            MediaUtils.scanImageFiles(new File(MediaUtils.outputPath + "/VEditor/Images/"));
            this.owner.notifyDataSetChanged();
        }
    }
}
