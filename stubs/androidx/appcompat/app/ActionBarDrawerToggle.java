// Stand-in for androidx's ActionBarDrawerToggle: the toolbar's navigation button opens and closes the drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    ActionBarDrawerToggle.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ActionBarDrawerToggle.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Gives the toolbar its navigation button: a small grey square, described as what a tap does.
     */
    public void syncState() {
        // Unlike androidx, which draws an animated three-line drawer icon, this stub shows a plain
        // grey square 24 dp wide, e.g. 72 px at density 3.
        int size = Math.round(24 * toolbar.getResources().getDisplayMetrics().density);
        ShapeDrawable icon = new ShapeDrawable(new RectShape());
        icon.setIntrinsicWidth(size);
        icon.setIntrinsicHeight(size);
        icon.getPaint().setColor(Color.GRAY);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START)
                ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        toolbar.setNavigationContentDescription(closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toolbar.setNavigationContentDescription(openDrawerContentDescRes);
    }
}
