/*
 * Closes the built-in video player dialog and hands the list index to
 * VideoFragment.showDeleteDialog, which asks for confirmation before anything is deleted.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.view.View;

class DeleteVideoClickListener implements View.OnClickListener {
  final VideoFragment owner;
  final Dialog dialog;
  final int position;

  DeleteVideoClickListener(VideoFragment fragment, Dialog dialog, int pos) {
    this.owner = fragment;
    this.dialog = dialog;
    this.position = pos;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    owner.showDeleteDialog(position);
  }
}
