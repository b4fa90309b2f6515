/*
 * Handles taps on the empty card in PhotoListFragment: it starts GallaryActivity and finishes the
 * hosting activity, so back does not return to the empty list.
 */
package video.maker.nvid.mcutter;

import android.content.Intent;
import android.view.View;

class GalleryOpenClickListener implements View.OnClickListener {
    final PhotoListFragment fragment;

    GalleryOpenClickListener(PhotoListFragment photoListFragment) {
        fragment = photoListFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), GallaryActivity.class));
        fragment.getActivity().finish();
    }
}
