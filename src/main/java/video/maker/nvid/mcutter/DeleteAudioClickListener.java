package video.maker.nvid.mcutter;

import android.view.View;

import java.io.File;

class DeleteAudioClickListener implements View.OnClickListener {
  final AudioListFragment owner;
  final int position;
  DeleteAudioClickListener(AudioListFragment j, int pos) {
    this.owner = j;
    this.position = pos;
  }

  @Override
  public void onClick(View v) {
    owner.dialog.dismiss();
    if (GlobalState.mp3Files.contains(GlobalState.mp3Files.get(position))) {
      GlobalState.deleteRecursive(new File(GlobalState.mp3Files.get(position)));
      // The list is emptied and rescanned from the Audios folder so positions track the files
      // still on disk.
      GlobalState.mp3Files.clear();
      GlobalState.scanMp3Files(new File(GlobalState.outputPath + "/VEditor/Audios/"));
      owner.adapter.g();
    }
  }
}
