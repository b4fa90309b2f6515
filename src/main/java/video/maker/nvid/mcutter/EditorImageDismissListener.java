/*
 * Handles the confirm button of the dialog from EditorActivity's SnapshotSeriesTask: it closes the
 * dialog, then asks the activity to navigate to its menu with "Image".
 */
package video.maker.nvid.mcutter;

import cn.pedant.SweetAlert.SweetAlertDialog;

class EditorImageDismissListener implements SweetAlertDialog.OnSweetClickListener {
    final EditorActivity.SnapshotSeriesTask owner;

    EditorImageDismissListener(EditorActivity.SnapshotSeriesTask snapshotSeriesTask) {
        owner = snapshotSeriesTask;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        owner.activity.navigateToMenu("Image");
    }
}
