/*
 * Handles taps in the audio list. onItemClick builds a MediaPlayer for the tapped path and stores
 * it, with the dialog's seek bar, time text and play button, in the owning AudioListFragment. It
 * then starts playback and attaches listener objects that each hold this callback, so they reach
 * the same player and widgets through owner. When no player can be made, a toast replaces the
 * dialog.
 */
package video.maker.nvid.mcutter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import video.maker.nvid.mcutter.gallery.AudioItemListener;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;

/**
 * Plays the tapped file from MediaUtils.mp3Files in a dialog with seek, play/pause, delete and
 * volume keys.
 */
class AudioItemCallback implements AudioItemListener {
  /**
   * The fragment whose fields hold the player, audio manager and dialog widgets; each listener
   * built here reads them back through this reference.
   */
  final AudioListFragment owner;

  AudioItemCallback(AudioListFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onItemClick(int position) {
    // Stores the audio service on the owner and makes the activity's volume keys act on the music
    // stream, the same stream the player is set to below.
    owner.audioManager = (AudioManager) owner.getActivity().getSystemService("audio");
    owner.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // The player tapped before is let go first.
    if (owner.mediaPlayer != null) {
      owner.mediaPlayer.release();
    }
    // newer releases need a content URI from the FileProvider instead of a file URI. A file the
    // player cannot open gives null, which the setup below answers with the load error.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      // The authority is the package name plus ".fileprovider", which has to match the
      // FileProvider the app declares, or getUriForFile fails.
      owner.mediaPlayer = MediaPlayer.create(owner.getActivity(), FileProvider.getUriForFile(owner.getActivity(),
          owner.getActivity().getApplicationContext().getPackageName() + ".fileprovider",
          new File(MediaUtils.mp3Files.get(position))));
      if (owner.mediaPlayer != null) {
        owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      }
    } else {
      owner.mediaPlayer = MediaPlayer.create(owner.getActivity(), Uri.fromFile(new File(MediaUtils.mp3Files.get(position))));
      if (owner.mediaPlayer != null) {
        owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      }
    }

    // The dialog uses the CustomDialog style and is shown before any player call, so a load
    // failure below closes a dialog that is already visible.
    androidx.appcompat.app.AlertDialog.Builder audioDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(owner.getActivity(), R.style.CustomDialog);
    View dialogView = LayoutInflater.from(owner.context).inflate(R.layout.dialog_audioplay, null);
    audioDialogBuilder.setView(dialogView);
    androidx.appcompat.app.AlertDialog audioDialog = audioDialogBuilder.create();
    audioDialog.show();

    String fileName = FileNameUtils.baseName(MediaUtils.mp3Files.get(position), "/", ".");
    TextView audioTitle = (TextView) dialogView.findViewById(R.id.txtAudioTitle);
    ImageButton deleteBtn = (ImageButton) dialogView.findViewById(R.id.btndeleteaudio);
    owner.timeText = (TextView) dialogView.findViewById(R.id.txttime);
    owner.playButton = (ImageButton) dialogView.findViewById(R.id.btnplay);

    if (MediaUtils.mp3Files.get(position) != null) {
      // Names over 20 characters keep their first 20 and get "...mp3" appended; a 25-character
      // name shows as 26 characters in all.
      if (fileName.length() > 20) {
        audioTitle.setText(fileName.substring(0, 20) + "...mp3");
      } else {
        audioTitle.setText(fileName);
      }

      owner.progressBar = (SeekBar) dialogView.findViewById(R.id.seekBarAudio);
      try {
        // With a null player this first call throws NullPointerException, so no listener is
        // attached and the catch branch runs instead.
        owner.currentPosition = owner.mediaPlayer.getCurrentPosition();
        // getDuration is in milliseconds, so the seek bar's progress maps directly onto player
        // positions.
        owner.progressBar.setMax(owner.mediaPlayer.getDuration());
        owner.mediaPlayer.start();
        owner.updateProgress();
        // The pause image is shown because playback has just started.
        owner.playButton.setBackgroundResource(R.drawable.pause);

        // Every listener gets this callback rather than the fragment and reaches the player and
        // widgets through owner.
        owner.progressBar.setOnTouchListener(new ViewTouchListener(this));
        owner.playButton.setOnClickListener(new PlayPauseListener(this));
        deleteBtn.setOnClickListener(new StopAndDismissListener(this, audioDialog, position));
        owner.timeText.setOnClickListener(new ToggleClickListener(this));
        audioDialog.setOnKeyListener(new VolumeKeyListener(this, audioDialog));
        // Dismissing only pauses the player; it is released on the next tap, at the top of this
        // method.
        audioDialog.setOnDismissListener(new AudioDismissListener(this));
      } catch (NullPointerException e) {
        audioDialog.dismiss();
        Toast.makeText(owner.getActivity(),
            owner.getActivity().getResources().getString(R.string.error_audio_load_failed),
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
