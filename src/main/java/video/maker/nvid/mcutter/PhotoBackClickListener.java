/*
 * Handles the back arrow in PhotoListFragment by running the host activity's onBackPressed, the
 * same handling the system back key triggers.
 */
package video.maker.nvid.mcutter;

import android.view.View;

class PhotoBackClickListener implements View.OnClickListener {
    final PhotoListFragment fragment;

    PhotoBackClickListener(PhotoListFragment photoListFragment) {
        fragment = photoListFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
