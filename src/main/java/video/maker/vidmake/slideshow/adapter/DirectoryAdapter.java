/*
 * Feeds the album list to a list or spinner view, one row per album. Rows are inflated only when
 * no recycled view is offered. Each row keeps its DirectoryViewHolder in the view tag and is
 * refilled through bind.
 */
package video.maker.vidmake.slideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import video.maker.nvid.mcutter.R;
import video.maker.vidmake.slideshow.model.Album;

public class DirectoryAdapter extends BaseAdapter {
    public Context context;
    private List<Album> directories = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Stores the caller's list itself, replacing the empty default, so later changes to that list
     * show up on the next refresh.
     */
    public DirectoryAdapter(Context context, List<Album> photoDirectories) {
        this.context = context;
        this.directories = photoDirectories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Album getItem(int position) {
        return this.directories.get(position);
    }

    @Override
    public int getCount() {
        return this.directories.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the album's hashCode widened to long, so ids are only as distinct as those
        // hash codes.
        return this.directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        // A recycled row already carries its holder in the tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_directory, parent, false);
            holder = new DirectoryViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        holder.bind(this.directories.get(position));
        return convertView;
    }
}
