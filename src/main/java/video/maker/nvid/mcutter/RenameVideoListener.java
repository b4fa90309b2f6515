package video.maker.nvid.mcutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import common.filenames.FilePathUtils;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;

/**
 * Rename in a video's menu: closes the menu and asks for a new name (the old one filled in). OK
 * renames the file in its folder, keeping its extension, and rebuilds the list from VEditor/Videos.
 */
class RenameVideoListener implements View.OnClickListener {
    final VideoMenuListener owner;
    final AlertDialog dialog;
    final int position;

    RenameVideoListener(VideoMenuListener videoMenuListener, AlertDialog alertDialog, int pos) {
        this.owner = videoMenuListener;
        this.dialog = alertDialog;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final Activity activity = owner.fragment.getHostActivity();
        final File file = new File(MediaUtils.videoFiles.get(position));
        final EditText nameInput = new EditText(activity);
        nameInput.setSingleLine(true);
        nameInput.setText(FileNameUtils.baseName(file.getPath(), "/", "."));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rename");
        builder.setView(nameInput);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String name = nameInput.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.toast_enter_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                String extension = FilePathUtils.getExtension(file.getName());
                File renamed = new File(file.getParentFile(), extension.length() == 0 ? name : name + "." + extension);
                // A taken name is refused: renameTo would replace that other video.
                if (renamed.exists() || !file.renameTo(renamed)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_something_goes_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaUtils.videoFiles.clear();
                MediaUtils.scanVideoFiles(new File(MediaUtils.outputPath + "/VEditor/Videos/"));
                owner.fragment.videoAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }
}
