/*
 * Pauses the audio list fragment's shared player when the playback dialog closes, reaching it
 * through the AudioItemCallback that built this listener.
 */
package video.maker.nvid.mcutter;

import android.content.DialogInterface;

class AudioDismissListener implements DialogInterface.OnDismissListener {
  final AudioItemCallback owner;
  AudioDismissListener(AudioItemCallback callback) {
    this.owner = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Any exception from the player is swallowed, so the dismiss itself always completes.
    try {
      if (owner.owner.mediaPlayer != null && owner.owner.mediaPlayer.isPlaying()) {
        owner.owner.mediaPlayer.pause();
      }
    } catch (Exception ignored) {}
  }
}
