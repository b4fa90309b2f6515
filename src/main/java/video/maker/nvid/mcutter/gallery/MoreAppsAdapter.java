/*
 * RecyclerView adapter that lists MoreAppItem entries as rounded icons with a scrolling name. It
 * loads each icon from its URL with Picasso, applying a rounded-corner transformation. A zoom-out
 * animation plays on the icon and a font loaded from assets is applied to the name. The font is
 * read once in the constructor and reused by every bind.
 */
package video.maker.nvid.mcutter.gallery;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

import video.maker.nvid.mcutter.R;
import video.maker.vidmake.slideshow.model.MoreAppItem;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    private Context context;
    private List<MoreAppItem> items;
    Typeface typeface;

    public MoreAppsAdapter(Context context, List<MoreAppItem> items) {
        this.items = items;
        this.context = context;
        // Loading the asset font here rather than in onBindViewHolder avoids re-reading the font
        // file for every row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hiruko.ttf");
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        MoreAppItem item = this.items.get(position);
        // A rounded-rectangle transformation with 20 dp corners, not an oval, is rebuilt for every
        // bind.
        RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
        builder.cornerRadiusDp(20.0f);
        builder.oval(false);
        Transformation transformation = builder.build();
        RequestCreator request = Picasso.get().load(item.getImageUrl());
        // fit() defers the load until the ImageView has been measured and scales the bitmap to its
        // size.
        request.fit();
        request.transform(transformation);
        request.into(holder.image);
        // The animation starts on every bind, so rows scrolled back into view replay it.
        holder.image.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.zoomout));
        holder.title.setText(item.getAppName());
        // A TextView's marquee only runs while it is selected, so selecting lets a long app name
        // scroll if the layout enables marquee.
        holder.title.setSelected(true);
        holder.title.setTypeface(this.typeface);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_app_item, parent, false));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;
        public TextView title;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.image = (RoundedImageView) itemView.findViewById(R.id.imageView1);
            this.title = (TextView) itemView.findViewById(R.id.txt_appname);
        }
    }
}
