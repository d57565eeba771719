// Stand-in for androidx's GravityCompat: the platform's android.view.Gravity values.
package androidx.core.view;

import android.view.Gravity;

public final class GravityCompat {
    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
