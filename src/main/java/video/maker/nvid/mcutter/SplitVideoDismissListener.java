/*
 * Handles the confirm button of the dialog from EditorActivity's SplitVideoTask: it closes the
 * dialog, then asks the activity to navigate to its menu with "video".
 */
package video.maker.nvid.mcutter;

import cn.pedant.SweetAlert.SweetAlertDialog;

class SplitVideoDismissListener implements SweetAlertDialog.OnSweetClickListener {
    final EditorActivity.SplitVideoTask owner;

    SplitVideoDismissListener(EditorActivity.SplitVideoTask splitVideoTask) {
        owner = splitVideoTask;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        owner.activity.navigateToMenu("video");
    }
}
