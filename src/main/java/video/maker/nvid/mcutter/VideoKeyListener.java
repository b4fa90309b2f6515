/*
 * Handles keys in VideoFragment's built-in player dialog: back pauses the video and closes the
 * dialog, and the volume keys change the music stream with the system volume UI shown.
 */
package video.maker.nvid.mcutter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

class VideoKeyListener implements DialogInterface.OnKeyListener {
  final VideoFragment owner;
  final Dialog dialog;

  VideoKeyListener(VideoFragment fragment, Dialog dialog) {
    this.owner = fragment;
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      owner.videoView.pause();
      dialog.dismiss();
      // After closing, the play button is reset to the pause image while playToggleCount stays as
      // it was.
      owner.playButton.setBackgroundResource(R.drawable.pause);
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      // audioManager is set by openVideo before this listener is attached.
      owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
    // Returning true for every key, handled or not, means the dialog never processes any key
    // itself.
    return true;
  }
}
