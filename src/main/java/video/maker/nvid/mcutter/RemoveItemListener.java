package video.maker.nvid.mcutter;

import android.app.AlertDialog;
import android.view.View;

/**
 * Delete in a video's menu: closes the menu and asks the fragment's own delete confirmation.
 */
class RemoveItemListener implements View.OnClickListener {
    final VideoMenuListener owner;
    final AlertDialog dialog;
    final int position;

    RemoveItemListener(VideoMenuListener videoMenuListener, AlertDialog alertDialog, int pos) {
        this.owner = videoMenuListener;
        this.dialog = alertDialog;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.fragment.showDeleteDialog(position);
    }
}
