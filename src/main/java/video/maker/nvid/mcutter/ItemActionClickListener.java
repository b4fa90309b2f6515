/*
 * Closes the audio list fragment's current dialog when tapped, and does nothing more.
 */
package video.maker.nvid.mcutter;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
  final AudioListFragment owner;
  ItemActionClickListener(AudioListFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    owner.dialog.dismiss();
  }
}
