/*
 * Collects dialog settings in fields through chained setters. On the first show() it hands itself
 * to DialogController, which builds and shows the window from those fields; later show() calls
 * just reshow the same AlertDialog. The cancel, message and title setters also push their value to
 * the live controller once it exists. The button and dismiss-listener setters only store their
 * values, so they must be called before the first show(). Resource ids use -1 (buttons,
 * background) or 0 (title, message, custom layout) to mean unset.
 */
package video.maker.nvid.mcutter.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MaterialDialog {
    private DialogController controller;
    public Context context;
    private boolean created;
    public int negativeTextResId;
    public int positiveTextResId;
    public Drawable background;
    public View contentView;
    public View customView;
    public int customViewResId;
    public AlertDialog dialog;
    public DialogInterface.OnDismissListener dismissListener;
    public String positiveText;
    View.OnClickListener positiveListener;
    public Button positiveButton;
    public String negativeText;
    View.OnClickListener negativeListener;
    public Button negativeButton;
    public boolean cancelable;
    public CharSequence titleText;
    public int titleResId;
    public CharSequence messageText;
    public int messageResId;
    public int backgroundResId;

    public MaterialDialog(Context context) {
        // The -1 defaults are set here because Java zero-fills int fields, and DialogController
        // treats 0 as a real id for buttons and background.
        this.backgroundResId = -1;
        this.created = false;
        this.negativeTextResId = -1;
        this.positiveTextResId = -1;
        this.context = context;
    }

    @SuppressLint("NewApi")
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Sets the list's height to the sum of its measured rows plus one divider between each pair.
     * For example, 3 rows of 40 px with 2 px dividers give 120 + 2 * 2 = 124.
     */
    public static void setListViewHeightBasedOnChildren(final ListView list) {
        final ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); ++i) {
            final View view = adapter.getView(i, null, list);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        // The list must already have layout params. DialogController.setContentView sets them just
        // before calling here.
        final ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        // No rows, no divider: an empty list is 0 high.
        layoutParams.height = totalHeight + list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        list.setLayoutParams(layoutParams);
    }

    public void dismiss() {
        // dialog is only assigned when show() first builds the controller, so this must not run
        // before show().
        this.dialog.dismiss();
    }

    @SuppressLint("NewApi")
    public boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    public MaterialDialog setCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
        if (this.controller != null) {
            this.controller.setCanceledOnTouchOutside(cancelable);
        }
        return this;
    }

    public MaterialDialog setMessageResIdBuilder(final int messageResId) {
        this.messageResId = messageResId;
        if (this.controller != null) {
            this.controller.setMessageResId(messageResId);
        }
        return this;
    }

    public MaterialDialog setNegativeButton(final int negativeTextResId, final View.OnClickListener negativeListener) {
        this.negativeTextResId = negativeTextResId;
        this.negativeListener = negativeListener;
        return this;
    }

    public MaterialDialog setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public MaterialDialog setPositiveButton(final int positiveTextResId, final View.OnClickListener positiveListener) {
        this.positiveTextResId = positiveTextResId;
        this.positiveListener = positiveListener;
        return this;
    }

    public MaterialDialog setTitleResIdBuilder(final int titleResId) {
        this.titleResId = titleResId;
        if (this.controller != null) {
            this.controller.setTitleResId(titleResId);
        }
        return this;
    }

    /**
     * The first call builds and shows the window through DialogController. Any later call just
     * reshows the existing AlertDialog, so fields changed in between that have no live setter are
     * not applied.
     */
    public void show() {
        if (!this.created) {
            this.controller = new DialogController(this);
        }
        else {
            this.dialog.show();
        }
        this.created = true;
    }
}
