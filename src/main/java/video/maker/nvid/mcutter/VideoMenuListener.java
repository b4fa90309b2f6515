/*
 * Opens an options dialog for a clicked video in VideoFragment's list and connects its six buttons
 * to listeners. Each listener receives this object and the dialog, and all except the close
 * listener also get the clicked position. Through these, they can reach the fragment and close the
 * dialog.
 */
package video.maker.nvid.mcutter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

class VideoMenuListener implements video.maker.nvid.mcutter.gallery.VideoItemListener {

    VideoFragment fragment;

    VideoMenuListener(VideoFragment videoFragment)
    {
        fragment = videoFragment;
    }

    @Override
    public void onItemClick(int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getHostActivity(), R.style.CustomDialog);
        LayoutInflater inflater = fragment.getHostActivity().getLayoutInflater();
        // The view is inflated with no parent because the dialog supplies its own container
        // through setView.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_video_menuoption, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        // The dialog cannot be cancelled, so only its buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // The lookups come after show() because the dialog installs its content only at that
        // point. Before that they would return null.
        ImageView btnOpen = alertDialog.findViewById(R.id.b2);
        ImageView btnRename = alertDialog.findViewById(R.id.b3);
        ImageView btnShare = alertDialog.findViewById(R.id.b4);
        ImageView btnDetail = alertDialog.findViewById(R.id.b5);
        ImageView btnClose = alertDialog.findViewById(R.id.b6);
        View btnDelete = alertDialog.findViewById(R.id.b1);
        btnDelete.setOnClickListener(new RemoveItemListener( this, alertDialog, position));
        btnOpen.setOnClickListener(new OpenEditorListener(this, alertDialog, position));
        btnRename.setOnClickListener(new RenameVideoListener(this, alertDialog, position));
        btnShare.setOnClickListener(new ShareVideoListener(this, position,alertDialog));
        btnDetail.setOnClickListener(new ItemMenuListener(this, alertDialog, position));
        btnClose.setOnClickListener(new DismissDialogListener(this, alertDialog));
    }
}
