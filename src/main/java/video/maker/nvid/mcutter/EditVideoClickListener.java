/*
 * Sends the chosen video to EditorActivity: closes the player dialog, sets the shared
 * MediaUtils.isLoaded flag, and passes the stored path under the "videofilename" extra.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class EditVideoClickListener implements View.OnClickListener {
  final VideoFragment owner;
  final Dialog dialog;
  final int position;

  EditVideoClickListener(VideoFragment fragment, Dialog dialog, int pos) {
    this.owner = fragment;
    this.dialog = dialog;
    this.position = pos;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    MediaUtils.isLoaded = true;
    Intent intent = new Intent(owner.getActivity(), EditorActivity.class);
    intent.putExtra("videofilename", MediaUtils.videoFiles.get(position));
    owner.startActivity(intent);
    // Finishing takes this activity off the back stack, so back from the editor does not return
    // here.
    owner.getActivity().finish();
  }
}
