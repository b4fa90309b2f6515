/*
 * Key handler for an audio dialog. Back pauses the owner's media player if it is playing and then
 * dismisses the dialog. The volume keys raise or lower the music stream and show the system volume
 * bar.
 */
package video.maker.nvid.mcutter;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {

    final androidx.appcompat.app.AlertDialog dialog;
    final AudioItemCallback owner;

    VolumeKeyListener(AudioItemCallback callback, androidx.appcompat.app.AlertDialog alertDialog) {
        owner = callback;
        dialog = alertDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The player is paused first so that audio does not keep playing after the dialog
            // closes.
            if (owner.owner.mediaPlayer.isPlaying()) {
                owner.owner.mediaPlayer.pause();
            }

            dialog.dismiss();
        }

        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP) {
            owner.owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {
            owner.owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }

        // Returning true for every key keeps the dialog's default key handling from running, so
        // only the branches above take effect.
        return true;
    }
}
