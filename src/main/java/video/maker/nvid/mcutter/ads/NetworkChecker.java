/*
 * Reports whether the device has an active wifi or mobile connection by asking the platform
 * ConnectivityManager, and keeps the latest answer in the connected field.
 */
package video.maker.nvid.mcutter.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker
{
    ConnectivityManager connectivityManager;
    boolean connected;
    Context context;
    
    public NetworkChecker(final Context context) {
        this.connected = false;
        this.context = context;
    }
    
    /**
     * True only for an active wifi or mobile network that is connected or connecting. Any other
     * type gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The manager is looked
            // up again on every call.
            this.connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
            final NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
            // Reset before each check so that a true from an earlier call cannot carry into this
            // result.
            this.connected = false;
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnectedOrConnecting()) {
                    this.connected = true;
                }
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE && activeNetworkInfo.isConnectedOrConnecting()) {
                    this.connected = true;
                }
            }
            else {
                this.connected = false;
            }
            return this.connected;
        }
        catch (Exception ex) {
            // Returns whatever connected holds when the exception occurred. If the failure comes
            // before the reset above, that is the previous call's answer, which is false on first
            // use.
            return this.connected;
        }
    }
}
