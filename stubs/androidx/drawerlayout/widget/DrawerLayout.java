// Stand-in for androidx's DrawerLayout: a FrameLayout whose layout_gravity="start" child is the drawer.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A child whose layout_gravity is start/left or end/right is a drawer: hidden while closed,
 * visible while open.
 */
public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();

    /**
     * The androidx listener also has onDrawerSlide and onDrawerStateChanged; this one has only
     * open and close.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            int side = sideOf(((LayoutParams) getChildAt(i).getLayoutParams()).gravity);
            if (side == Gravity.LEFT || side == Gravity.RIGHT) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // If no drawer is found on that side, this stub does nothing, while androidx throws
        // IllegalArgumentException; the drawer also appears at once instead of sliding in.
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /**
     * Absolute horizontal side (LEFT/RIGHT) of a gravity in this layout's direction; 0 for none.
     */
    private int sideOf(int gravity) {
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findDrawer(int gravity) {
        int side = sideOf(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            if (side != 0 && sideOf(((LayoutParams) getChildAt(i).getLayoutParams()).gravity) == side) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
