/*
 * CoordinatorLayout behavior for a FrameLayout whose first child is a FloatingActionMenu. It takes
 * part in vertical nested scrolls and uses the vertical distance the scrolling view consumed to
 * hide or show the menu button with animation.
 */
package video.maker.nvid.mcutter.gestures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.github.clans.fab.FloatingActionMenu;

public class ScrollFABBehavior extends CoordinatorLayout.Behavior<FrameLayout> {

    /**
     * The context and attribute-set constructor lets the behavior be named in a layout attribute,
     * because CoordinatorLayout creates it by reflection with this signature.
     */
    public ScrollFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    // Hides the menu button while scrolling down and shows it again while scrolling up.
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FrameLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The cast throws if the first child is not a FloatingActionMenu.
        FloatingActionMenu fab = (FloatingActionMenu) child.getChildAt(0);
        // The hidden-state checks stop a hide or show from being requested again on every scroll
        // step.
        if (dyConsumed > 0 && !fab.isMenuButtonHidden()) {
            fab.hideMenuButton(true);
        } else if (dyConsumed < 0 && fab.isMenuButtonHidden()) {
            fab.showMenuButton(true);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FrameLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scrolls makes onNestedScroll get called; other axes are left
        // to the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
