/*
 * Callback that receives the adapter position of a tapped audio row.
 */
package video.maker.nvid.mcutter.gallery;

public interface AudioItemListener {
    void onItemClick(int position);
}
