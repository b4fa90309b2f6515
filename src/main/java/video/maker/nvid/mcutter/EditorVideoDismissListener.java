/*
 * Handles the confirm button of the dialog from EditorActivity's ConvertVideoTask: it closes the
 * dialog, then asks the activity to navigate to its menu with "video".
 */
package video.maker.nvid.mcutter;

import cn.pedant.SweetAlert.SweetAlertDialog;

class EditorVideoDismissListener implements SweetAlertDialog.OnSweetClickListener {
    final EditorActivity.ConvertVideoTask owner;

    EditorVideoDismissListener(EditorActivity.ConvertVideoTask convertVideoTask) {
        owner = convertVideoTask;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        owner.activity.navigateToMenu("video");
    }
}
