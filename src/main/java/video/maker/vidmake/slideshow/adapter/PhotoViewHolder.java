/*
 * Caches the views of one photo grid cell: the image, two selection badges and the overlay that
 * takes select taps. PhotoAdapter sets all three selection views together from one selected flag.
 */
package video.maker.vidmake.slideshow.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import video.maker.nvid.mcutter.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    public ImageView selectBadge;
    public ImageView selectBadgeSecond;
    public View selectedOverlay;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        this.photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        // Both badges get the same selected state, so the layout decides how each one looks.
        this.selectBadge = (ImageView) itemView.findViewById(R.id.ivset);
        this.selectBadgeSecond = (ImageView) itemView.findViewById(R.id.ivset1);
        this.selectedOverlay = itemView.findViewById(R.id.v_selected);
    }
}
