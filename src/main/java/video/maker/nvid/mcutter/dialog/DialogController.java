/*
 * Builds and shows the window for a MaterialDialog. The constructor creates an AlertDialog, shows
 * it at once, then replaces its content with layout_materialdialog and applies the builder's
 * settings to it. Settings are applied in a fixed order (title, message, buttons, background,
 * custom content), so where both a resource id and a text or Drawable are set, the later one wins.
 * The controller also writes back into the builder, storing the dialog and both Button views
 * there. Its setters let MaterialDialog change the title, the message and touch-outside cancelling
 * after the window exists.
 */
package video.maker.nvid.mcutter.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import video.maker.nvid.mcutter.R;

class DialogController {
    /**
     * The MaterialDialog that created this controller; setCanceledOnTouchOutside reaches the live
     * AlertDialog through it.
     */
    final MaterialDialog builder;
    private LinearLayout buttonLayout;
    private ViewGroup contentRoot;
    private TextView messageView;
    public Window window;
    private TextView titleView;

    @SuppressLint("NewApi")
    DialogController(final MaterialDialog materialDialog) {
        // The AlertDialog is shown before its window content is replaced. AlertDialog installs its
        // own layout when first shown, and that would overwrite an earlier setContentView.
        builder = materialDialog;
        (materialDialog.dialog = new AlertDialog.Builder(materialDialog.context).create()).show();
        // Clear FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so inputs in the dialog can get the keyboard
        materialDialog.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        materialDialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        window = materialDialog.dialog.getWindow();
        final View layout = LayoutInflater.from(materialDialog.context).inflate(R.layout.layout_materialdialog, null);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        this.window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        this.window.setContentView(layout);
        // These lookups run against the window after setContentView, so they find views from
        // layout_materialdialog.
        this.titleView = (TextView)this.window.findViewById(R.id.title);
        this.messageView = (TextView)this.window.findViewById(R.id.message);
        this.buttonLayout = (LinearLayout)this.window.findViewById(R.id.buttonLayout);
        // The Button views are stored on the builder, so code holding the MaterialDialog can reach
        // them once show() has run.
        materialDialog.positiveButton = (Button)this.buttonLayout.findViewById(R.id.btn_p);
        materialDialog.negativeButton = (Button)this.buttonLayout.findViewById(R.id.btn_n);
        this.contentRoot = (ViewGroup)this.window.findViewById(R.id.message_content_root);
        // contentView goes into the R.id.contentView container. This is separate from customView
        // and customViewResId, which fill message_content_view or message_content_root further
        // down.
        if (materialDialog.contentView != null) {
            final LinearLayout linearLayout = (LinearLayout)this.window.findViewById(R.id.contentView);
            linearLayout.removeAllViews();
            linearLayout.addView(materialDialog.contentView);
        }
        // The text is applied after the resource id, so when both are set the text shows. For
        // example, titleResId set to a string resource and titleText "Hi" ends with "Hi".
        if (materialDialog.titleResId != 0) {
            this.setTitleResId(materialDialog.titleResId);
        }
        if (materialDialog.titleText != null) {
            this.setTitleText(materialDialog.titleText);
        }
        // The title is hidden only when neither source is set. A titleText of "" still counts as
        // set and leaves an empty but visible title.
        if (materialDialog.titleText == null && materialDialog.titleResId == 0) {
            this.titleView.setVisibility(View.GONE);
        }
        if (materialDialog.messageResId != 0) {
            this.setMessageResId(materialDialog.messageResId);
        }
        if (materialDialog.messageText != null) {
            this.setMessageText(materialDialog.messageText);
        }
        // -1 marks an unset button resource id, matching the MaterialDialog constructor. Title and
        // message use 0 for unset instead.
        if (materialDialog.positiveTextResId != -1) {
            materialDialog.positiveButton.setVisibility(View.VISIBLE);
            materialDialog.positiveButton.setText(materialDialog.positiveTextResId);
            materialDialog.positiveButton.setOnClickListener(materialDialog.positiveListener);
            if (MaterialDialog.isLollipop()) {
                materialDialog.positiveButton.setBackgroundResource(android.R.color.transparent);
            }
        }
        if (materialDialog.negativeTextResId != -1) {
            materialDialog.negativeButton.setVisibility(View.VISIBLE);
            materialDialog.negativeButton.setText(materialDialog.negativeTextResId);
            materialDialog.negativeButton.setOnClickListener(materialDialog.negativeListener);
            if (MaterialDialog.isLollipop()) {
                materialDialog.negativeButton.setBackgroundResource(android.R.color.transparent);
            }
        }
        // Text is checked with isNullOrEmpty, so "" does not reveal a button. When both text and
        // resource id are set, the text is applied last and wins, and the same listener is
        // attached again.
        if (!materialDialog.isNullOrEmpty(materialDialog.positiveText)) {
            materialDialog.positiveButton.setVisibility(View.VISIBLE);
            materialDialog.positiveButton.setText(materialDialog.positiveText);
            materialDialog.positiveButton.setOnClickListener(materialDialog.positiveListener);
            if (MaterialDialog.isLollipop()) {
                materialDialog.positiveButton.setBackgroundResource(android.R.color.transparent);
            }
        }
        if (!materialDialog.isNullOrEmpty(materialDialog.negativeText)) {
            materialDialog.negativeButton.setVisibility(View.VISIBLE);
            materialDialog.negativeButton.setText(materialDialog.negativeText);
            materialDialog.negativeButton.setOnClickListener(materialDialog.negativeListener);
            if (MaterialDialog.isLollipop()) {
                materialDialog.negativeButton.setBackgroundResource(android.R.color.transparent);
            }
        }
        // A button is hidden only when it has neither text nor resource id. The blocks above only
        // ever make buttons visible.
        if (materialDialog.isNullOrEmpty(materialDialog.positiveText) && materialDialog.positiveTextResId == -1) {
            materialDialog.positiveButton.setVisibility(View.GONE);
        }
        if (materialDialog.isNullOrEmpty(materialDialog.negativeText) && materialDialog.negativeTextResId == -1) {
            materialDialog.negativeButton.setVisibility(View.GONE);
        }
        // The resource background is applied first, so a Drawable in background replaces it when
        // both are set.
        if (materialDialog.backgroundResId != -1) {
            ((LinearLayout)this.window.findViewById(R.id.material_background)).setBackgroundResource(materialDialog.backgroundResId);
        }
        if (materialDialog.background != null) {
            ((LinearLayout)this.window.findViewById(R.id.material_background)).setBackground(materialDialog.background);
        }
        // customView takes precedence over customViewResId; only one of them is ever applied.
        if (materialDialog.customView != null) {
            this.setContentView(materialDialog.customView);
        }
        else if (materialDialog.customViewResId != 0) {
            this.inflateContentView(materialDialog.customViewResId);
        }
        // cancelable is false unless setCancelable(true) was called before show(), so by default a
        // touch outside does not cancel.
        materialDialog.dialog.setCanceledOnTouchOutside(materialDialog.cancelable);
        // The dismiss listener is attached only here. MaterialDialog.setOnDismissListener just
        // stores it, so it must be set before the first show() to take effect.
        if (materialDialog.dismissListener != null) {
            materialDialog.dialog.setOnDismissListener(materialDialog.dismissListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
        this.builder.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Clears message_content_root and inflates the layout into it, attaching the result as its
     * child.
     */
    public void inflateContentView(final int layoutResId) {
        this.contentRoot.removeAllViews();
        LayoutInflater.from(this.contentRoot.getContext()).inflate(layoutResId, this.contentRoot);
    }

    public void setContentView(final View view) {
        // Forces MATCH_PARENT on both axes, replacing any layout params the view had. This also
        // guarantees the params that setListViewHeightBasedOnChildren reads are present.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (view instanceof ListView) {
            // Fixes the list's height to the measured total of its rows plus dividers.
            MaterialDialog.setListViewHeightBasedOnChildren((ListView)view);
        }
        final LinearLayout linearLayout = (LinearLayout)this.window.findViewById(R.id.message_content_view);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.addView(view);
        }
        // After the replacement above, the container holds only the one added view. So this loop
        // only checks whether that view itself is an AutoCompleteTextView and gives it focus; a
        // text field nested deeper is not found.
        for (int n = 0; n < ((linearLayout != null) ? linearLayout.getChildCount() : 0); ++n) {
            if (linearLayout.getChildAt(n) instanceof AutoCompleteTextView) {
                final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)linearLayout.getChildAt(n);
                autoCompleteTextView.setFocusable(true);
                autoCompleteTextView.requestFocus();
                autoCompleteTextView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * The message setters skip silently when the view was not found; the title setters below have
     * no such check.
     */
    public void setMessageResId(final int resId) {
        if (this.messageView != null) {
            this.messageView.setText(resId);
        }
    }

    public void setMessageText(final CharSequence text) {
        if (this.messageView != null) {
            this.messageView.setText(text);
        }
    }

    public void setTitleResId(final int resId) {
        this.titleView.setText(resId);
    }

    public void setTitleText(final CharSequence text) {
        this.titleView.setText(text);
    }
}
