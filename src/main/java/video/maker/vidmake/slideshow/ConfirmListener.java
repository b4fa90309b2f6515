/*
 * Handles the confirm button of a SweetAlert dialog raised by the video-creation task. It
 * dismisses the dialog, then calls returnToMenu on the activity held by that task.
 */
package video.maker.vidmake.slideshow;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final SlideShowImageActivity.CreateVideoTask task;

    ConfirmListener(SlideShowImageActivity.CreateVideoTask task) {
        this.task = task;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        this.task.activity.returnToMenu();
    }
}
