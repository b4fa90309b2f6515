package video.maker.nvid.mcutter;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The splash screen's ad-config request: a string request (SplashActivity sends it as a POST)
 * whose form names the app by its package.
 */
class AppDetailRequest extends StringRequest {
    final SplashActivity.LoadConfigTask owner;

    AppDetailRequest(SplashActivity.LoadConfigTask loadConfigTask, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        owner = loadConfigTask;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", owner.activity.getPackageName());
        return params;
    }
}
