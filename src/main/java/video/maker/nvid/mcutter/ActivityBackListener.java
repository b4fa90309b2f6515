package video.maker.nvid.mcutter;

import android.view.View;

/**
 * Back arrow on the video list, forwarded to onBackPressed.
 */
class ActivityBackListener implements View.OnClickListener {
    final VideoFragment fragment;

    ActivityBackListener(VideoFragment videoFragment) {
        fragment = videoFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
