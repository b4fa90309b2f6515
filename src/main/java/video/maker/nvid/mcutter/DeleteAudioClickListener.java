/*
 * Deletes one saved audio file after confirmation: closes the owner's dialog, removes the file at
 * the given list index, and rebuilds MediaUtils.mp3Files from the audio folder.
 */
package video.maker.nvid.mcutter;

import android.view.View;

import java.io.File;

class DeleteAudioClickListener implements View.OnClickListener {
  final AudioListFragment owner;
  final int position;
  DeleteAudioClickListener(AudioListFragment fragment, int pos) {
    this.owner = fragment;
    this.position = pos;
  }

  @Override
  public void onClick(View v) {
    owner.dialog.dismiss();
    if (MediaUtils.mp3Files.contains(MediaUtils.mp3Files.get(position))) {
      MediaUtils.deleteRecursive(new File(MediaUtils.mp3Files.get(position)));
      // The shared list is rebuilt from disk before the adapter is told its data changed, so rows
      // match the files left.
      MediaUtils.mp3Files.clear();
      MediaUtils.scanMp3Files(new File(MediaUtils.outputPath + "/VEditor/Audios/"));
      owner.adapter.notifyDataSetChanged();
    }
  }
}
