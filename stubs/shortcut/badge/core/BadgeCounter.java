// Stand-in for the launcher badge library: badges are a device launcher feature, so clearing does nothing here.
package shortcut.badge.core;

import android.content.Context;

public class BadgeCounter {

    public static void clearCount(Context context) {
    }
}
