/*
 * Callback that receives the adapter position of a tapped video row.
 */
package video.maker.nvid.mcutter.gallery;

public interface VideoItemListener {
    void onItemClick(int position);
}
