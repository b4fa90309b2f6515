/*
 * A dismiss listener that does nothing; the fragment passed in is neither stored nor used.
 */
package video.maker.nvid.mcutter;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
  EmptyDismissListener(AudioListFragment owner) {
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }
}
