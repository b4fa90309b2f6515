/*
 * Caches the cover, name and count views of one album row and fills them from an Album. It reads
 * the Context from its owning DirectoryAdapter, both to load the cover with Glide and to format
 * the count string.
 */
package video.maker.vidmake.slideshow.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import video.maker.nvid.mcutter.R;
import video.maker.vidmake.slideshow.model.Album;

class DirectoryViewHolder {
    final DirectoryAdapter adapter;
    public ImageView coverView;
    public TextView countView;
    public TextView nameView;

    public DirectoryViewHolder(DirectoryAdapter adapter, View rootView) {
        this.adapter = adapter;
        this.coverView = (ImageView) rootView.findViewById(R.id.iv_dir_cover);
        this.nameView = (TextView) rootView.findViewById(R.id.tv_dir_name);
        this.countView = (TextView) rootView.findViewById(R.id.tv_dir_count);
    }

    /**
     * Returns early when the context is a finishing Activity, starting no image load. The row then
     * keeps the values of its previous album.
     */
    public void bind(Album photoDirectory) {
        if (this.adapter.context instanceof Activity) {
            Activity activity = (Activity) this.adapter.context;
            if (activity.isFinishing()) {
                return;
            }
        }
        // dontAnimate shows the cover without a fade, and a 10%-size thumbnail is requested to
        // appear first.
        RequestBuilder<Drawable> thumbnailBuilder = Glide.with(this.adapter.context).load(photoDirectory.getCover()).dontAnimate();
        thumbnailBuilder.thumbnail(0.1F);
        thumbnailBuilder.into(this.coverView);
        this.nameView.setText(photoDirectory.getBucketName());
        // The count is the size of the album's photo list, formatted through the
        // picker_image_count string.
        this.countView.setText(this.adapter.context.getString(R.string.picker_image_count, photoDirectory.getPhotos().size()));
    }
}
