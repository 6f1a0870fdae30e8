// Stand-in for android-lockpattern's SecurityPrefs, written from this app's calls: keeps the
// encoded lock pattern (as produced by LockPatternActivity) in SharedPreferences.
package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityPrefs {

    private static final String PREFS_NAME = "group.pals.android.lib.ui.lockpattern.security";
    private static final String KEY_PATTERN = "pattern";

    private SecurityPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the stored pattern, or null when none is stored. */
    public static char[] getPattern(Context context) {
        String pattern = prefs(context).getString(KEY_PATTERN, null);
        return pattern == null ? null : pattern.toCharArray();
    }

    /** Stores pattern; null removes the stored pattern. */
    public static void setPattern(Context context, char[] pattern) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (pattern == null) {
            editor.remove(KEY_PATTERN);
        } else {
            editor.putString(KEY_PATTERN, new String(pattern));
        }
        editor.commit();
    }
}
