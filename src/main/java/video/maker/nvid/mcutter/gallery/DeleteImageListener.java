/*
 * Delete handler for the full-screen preview dialog. It reaches the adapter and the row position
 * through the ImagePreviewListener that opened the dialog. It runs the same removal as
 * ConfirmDeleteListener: media index row, file on disk, then rescanning the shared list and
 * refreshing the adapter.
 */
package video.maker.nvid.mcutter.gallery;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import video.maker.nvid.mcutter.MediaUtils;

class DeleteImageListener implements View.OnClickListener {
    final Dialog dialog;
    final ImagePreviewListener owner;

    DeleteImageListener(ImagePreviewListener imagePreviewListener, Dialog dialog) {
        this.owner = imagePreviewListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (MediaUtils.imageFiles.contains(MediaUtils.imageFiles.get(this.owner.position))) {
            this.owner.owner.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{MediaUtils.imageFiles.get(this.owner.position)});
            MediaUtils.deleteRecursive(new File(MediaUtils.imageFiles.get(this.owner.position)));
            MediaUtils.imageFiles.clear();
            MediaUtils.scanImageFiles(new File(MediaUtils.outputPath + "/VEditor/Images/"));
            this.owner.owner.notifyDataSetChanged();
            // The preview is closed only inside the branch, after the deletion and the list
            // refresh have both run.
            this.dialog.dismiss();
        }
    }
}
