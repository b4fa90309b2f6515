package video.maker.nvid.mcutter;

import android.view.View;

/**
 * Back arrow on the audio list, forwarded to onBackPressed.
 */
class ToolbarBackListener implements View.OnClickListener {
    final AudioListFragment fragment;

    ToolbarBackListener(AudioListFragment audioListFragment) {
        fragment = audioListFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
