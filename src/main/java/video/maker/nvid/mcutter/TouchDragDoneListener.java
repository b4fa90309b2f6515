/*
 * Handles the confirm button of the dialog from TouchDragActivity's CreateVideoTask: it closes the
 * dialog, then calls exitToMenu on that activity.
 */
package video.maker.nvid.mcutter;

import cn.pedant.SweetAlert.SweetAlertDialog;

class TouchDragDoneListener implements SweetAlertDialog.OnSweetClickListener {
    final TouchDragActivity.CreateVideoTask owner;

    TouchDragDoneListener(TouchDragActivity.CreateVideoTask createVideoTask) {
        owner = createVideoTask;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        owner.activity.exitToMenu();
    }
}
