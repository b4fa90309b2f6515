/*
 * Click handler for a grid row that opens a full-width, non-cancelable preview dialog for that
 * row's image. It sizes the dialog from the display and stores the height in the adapter. It picks
 * a zoomable view or a Glide-backed view by file extension. It then wires share, delete and
 * Back-key handlers that reach the adapter through this listener's owner and position.
 */
package video.maker.nvid.mcutter.gallery;

import android.app.Dialog;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ffmpeg.FileNameUtils;
import video.maker.nvid.mcutter.ffmpeg.ZoomImageView;
import com.bumptech.glide.Glide;

class ImagePreviewListener implements View.OnClickListener {
    final ImageAdapter owner;
    final int position;

    ImagePreviewListener(ImageAdapter imageAdapter, int position) {
        this.owner = imageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Display display = this.owner.activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Landscape 1920 by 1080 gives 1920 / 2.1 = 914 px high. Portrait 1080 by 1920 gives 1920
        // / 1.5 = 1280 px high.
        if (width > height) {
            this.owner.previewHeight = (int) (width / 2.1d);
        } else {
            this.owner.previewHeight = (int) (height / 1.5d);
        }
        final Dialog dialog = new Dialog(this.owner.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo);
        // Non-cancelable, so the Back key is handled only by the DialogKeyListener set below.
        dialog.setCancelable(false);
        dialog.show();
        // The layout is applied after show(). The width is the display width less 10 px, for
        // example 1070 px on a 1080 px screen.
        dialog.getWindow().setLayout(width - 10, this.owner.previewHeight);
        String title = FileNameUtils.getFileName(this.owner.paths.get(this.position), "/", ".");
        ImageButton shareImageBtn = (ImageButton) dialog.findViewById(R.id.imgShare);
        ImageButton deleteImageBtn = (ImageButton) dialog.findViewById(R.id.btndeleteImage);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.txtImageTitle);
        final Uri imageUri = Uri.parse(this.owner.paths.get(this.position));
        if (title.length() > 20) {
            title = title.substring(0, 20) + "...";
        }
        tvTitle.setText(title);
        // The extension is everything after the last dot. With no dot, lastIndexOf gives -1 and
        // the whole path is taken. Any extension other than the checked ones leaves both image
        // views untouched.
        String extension = imageUri.toString().substring(imageUri.toString().lastIndexOf(".") + 1);
        if (extension.contains("jpeg") || extension.contains("png") || extension.contains("jpg")) {
            ZoomImageView zoomImageView = (ZoomImageView) dialog.findViewById(R.id.imgView);
            zoomImageView.setVisibility(View.VISIBLE);
            zoomImageView.setImageURI(imageUri);
        } else if (extension.contains("gif")) {
            ImageView imagePreview = (ImageView) dialog.findViewById(R.id.imgViewgif);
            imagePreview.setVisibility(View.VISIBLE);
            Glide.with(this.owner.activity).load(this.owner.paths.get(this.position)).placeholder(R.drawable.overlay).into(imagePreview);
        }
        // Both handlers keep a reference to this listener, so they read the adapter and
        // this.position through it rather than holding copies.
        shareImageBtn.setOnClickListener(new ShareImageListener(this, imageUri));
        deleteImageBtn.setOnClickListener(new DeleteImageListener(this, dialog));
        dialog.setOnKeyListener(new DialogKeyListener(this, dialog));
    }
}
