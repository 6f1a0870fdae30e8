/*
 * Tests the lock pattern flow. The settings menu's swipe row starts the create screen of the
 * pattern library, and a pattern drawn twice there is stored. Afterwards each pause and resume of
 * the main screen starts the compare screen with that pattern, until it is answered correctly. The
 * helpers find views by content description, replay a pattern as one touch gesture, simulate pause
 * and resume, and run a started lock screen. Because the activities are built separately, the lock
 * screen's result is passed to the main screen by hand.
 */
package com.dalvino.cfd.android2.ui;

import static com.dalvino.cfd.android2.ui.MainMenuTest.SETTINGS;
import static com.dalvino.cfd.android2.ui.MainMenuTest.pause;
import static com.dalvino.cfd.android2.ui.MainMenuTest.tapMenuRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvino.cfd.android2.BackendTestSupport;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 11: Settings -> swipe creates a lock pattern, which the main screen asks for on resume. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest extends BackendTestSupport {

    /**
     * Row of the swipe entry in the settings menu.
     */
    static final int SWIPE = 2;

    static View byDescription(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Returns the first view with that content description; when none is found, get(0) throws.
        return found.get(0);
    }

    /** Draws a pattern through the dots in one gesture on the lock screen's grid. */
    static void draw(Activity lock, int... dots) {
        View grid = byDescription(lock, "pattern grid");
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = byDescription(lock, "dot " + dots[i]);
            // The first dot opens the gesture with a down event and every later dot continues it
            // with a move, so the pattern forms one unbroken stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each touch goes to the centre of its dot in the coordinates of the dot's parent: a
            // dot with left 0 and width 100 is touched at x 50.
            float x = dot.getLeft() + dot.getWidth() / 2f, y = dot.getTop() + dot.getHeight() / 2f;
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            // An up on the last dot ends the gesture; a pattern of one dot gets only a down and an
            // up.
            if (i == dots.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The main screen goes to the background and comes back; returns the screen it then starts. */
    static IntentForResult pauseAndResume(MainActivity_ main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        pause();
        // Robolectric returns null here when the resume started no screen, which the tests check
        // as "not asked".
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Runs the lock screen the main screen started, drawing the patterns, and hands its result back. */
    static void runLockScreen(MainActivity_ main, IntentForResult started, int[]... patterns) {
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, started.intent).setup().get();
        for (int[] pattern : patterns) {
            draw(lock, pattern);
        }
        // The lock activity was built apart from the main screen, so its result code and intent
        // are handed back by hand under the intent that started it.
        shadowOf(main).receiveResult(started.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    @Test
    public void swipeCreatesAPatternThatTheMainScreenAsksForOnResume() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        shadowOf(main).clearNextStartedActivities(); // the login's start of this screen
        tapMenuRow(main, SETTINGS);
        tapMenuRow(main, SWIPE);
        IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());
        // The create screen takes the pattern twice, and the same dots are drawn both times to
        // confirm it.
        runLockScreen(main, create, new int[] {1, 2, 3, 6}, new int[] {1, 2, 3, 6});
        char[] pattern = LockPatternActivity.encodePattern(1, 2, 3, 6);
        // The stored pattern must equal the library's encoding of the same dots.
        assertArrayEquals(pattern, SecurityPrefs.getPattern(main));

        assertNull(pauseAndResume(main)); // back from creating the pattern: not asked
        // The next resume must ask with request code 2 and must pass the stored pattern in the
        // intent.
        IntentForResult compare = pauseAndResume(main);
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.intent.getAction());
        assertEquals(2, compare.requestCode);
        assertArrayEquals(pattern, compare.intent.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        runLockScreen(main, compare, new int[] {1, 2, 3, 6});
        assertNull(pauseAndResume(main)); // the right pattern unlocks
    }

    @Test
    public void aWrongOrForgottenPatternIsAskedForAgainOnResume() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        // A pattern is stored by delivering an OK result with request code 0, the way the create
        // screen would return one.
        Intent created = new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, LockPatternActivity.encodePattern(1, 5, 9, 8));
        shadowOf(main).callOnActivityResult(0, Activity.RESULT_OK, created);
        // This first resume is not checked, in the same way that the first test is not asked right
        // after creating a pattern.
        pauseAndResume(main);
        // Neither a failed answer nor a forgotten pattern unlocks, so every next resume must start
        // the compare screen again.
        for (int result : new int[] {LockPatternActivity.RESULT_FAILED, LockPatternActivity.RESULT_FORGOT_PATTERN}) {
            IntentForResult compare = pauseAndResume(main);
            assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.intent.getAction());
            shadowOf(main).receiveResult(compare.intent, result, null);
        }
        // After both answers the screen must still ask, with request code 2.
        assertEquals(2, pauseAndResume(main).requestCode);
    }
}
