package video.maker.nvid.mcutter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed config request ends the splash in the exit dialog, as having no connection does.
 */
class AppDetailErrorListener implements Response.ErrorListener {
    final SplashActivity.LoadConfigTask owner;

    AppDetailErrorListener(SplashActivity.LoadConfigTask loadConfigTask) {
        owner = loadConfigTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.activity.showNoInternetDialog();
    }
}
