/*
 * Shows a title-less, non-cancelable dialog with the activity_loading layout in the
 * TransparentBackground style, and lets the caller dismiss it later.
 */
package video.maker.nvid.mcutter.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import video.maker.nvid.mcutter.R;

public class LoadingDialog
{
    public Dialog dialog;
    public Context context;
    
    public LoadingDialog(final Context context) {
        this.context = context;
    }
    
    public void dismiss() {
        // show() must run first, because dialog is only assigned there.
        this.dialog.dismiss();
    }
    
    /**
     * Each call builds a new Dialog and overwrites the field, so only the most recent one can be
     * dismissed through this object.
     */
    public void show() {
        this.dialog = new Dialog(this.context, R.style.TransparentBackground);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.activity_loading);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
