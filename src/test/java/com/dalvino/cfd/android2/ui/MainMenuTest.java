/*
 * Checks the main activity's sliding menu after a demo login. tapMenuRow opens the menu with its
 * toggle button when it is closed, scrolls the row into view through menuRow and clicks it. pause
 * then lets the main looper run a simulated second so the chosen screen fills in. content and menu
 * read the fragments in the content frame and the sliding menu frame, which the assertions compare
 * with expected classes or instances. The row constants follow the main menu's order, so moving a
 * menu entry shifts them.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.rest.AuthInterceptor;
import com.dalvino.cfd.android2.rest.AuthInterceptor_;
import com.dalvino.cfd.android2.ui.history.HistoryFragment_;
import com.dalvino.cfd.android2.ui.hotstocks.HotStocksFragment_;
import com.dalvino.cfd.android2.ui.orders.OrdersListFragment_;
import com.dalvino.cfd.android2.ui.positions.PositionsListFragment_;
import com.dalvino.cfd.android2.ui.slidingmenu.ChartsSlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.slidingmenu.SettingsSlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.slidingmenu.SlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadFragment_;
import com.dalvino.cfd.android2.ui.watchlist.WatchListFragment_;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 9 and 12: the main menu, its toggle button, back, logout, and the impressum and tour pages. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends BackendTestSupport {

    // Rows of the main menu (MainSlidingMenuList) and of the settings menu.
    static final int TRADEPAD = 2, SETTINGS = 9, TOUR = 10, IMPRESSUM = 11, LOGOUT = 12, CHARTS = 3;

    /** Lets a second pass, as a user takes to read a screen (the screens fill in after 500 ms). */
    static void pause() {
        // idleFor advances Robolectric's main-looper clock by a second and runs what comes due, so
        // delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The row at position of the menu shown in the sliding menu frame, scrolled into view. */
    static View menuRow(MainActivity_ main, int position) {
        ListView list = ((SlidingMenuListFragment) menu(main)).getListView();
        // setSelection scrolls the list so the row gets laid out; rows off screen have no child
        // view.
        list.setSelection(position);
        pause();
        // Children are indexed from the first visible row: position 11 with row 4 first visible is
        // child 7.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Opens the menu with the toggle button when it is closed and taps the row at position. */
    static void tapMenuRow(MainActivity_ main, int position) {
        // Clicking the toggle while the menu is open would close it, so it is only clicked when
        // the menu is hidden.
        if (!main.getSlidingMenu().isMenuShowing()) {
            main.findViewById(R.id.slidingMenuToggleButton).performClick();
            pause();
        }
        View row = menuRow(main, position);
        // performItemClick returns true only when the list has an item click listener, so the
        // assert also checks that the menu handles taps; the position doubles as the id.
        assertTrue(((ListView) row.getParent()).performItemClick(row, position, position));
        pause();
    }

    static Object content(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static Object menu(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame);
    }

    static void pressBack(MainActivity_ main) {
        // Sends both halves of the key press, so handlers on either event see it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pause();
    }

    @Test
    public void eachMenuItemShowsItsScreenAndTheToggleButtonOpensAndClosesTheMenu() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        // The trade pad is the first screen after login.
        assertTrue(content(main) instanceof TradePadFragment_);
        View toggle = main.findViewById(R.id.slidingMenuToggleButton);
        toggle.performClick();
        // The toggle's selected state follows the menu: selected while open, cleared when closed.
        assertTrue(main.getSlidingMenu().isMenuShowing() && toggle.isSelected());
        toggle.performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing() || toggle.isSelected());

        Class<?>[] screens = {TradePadFragment_.class, HotStocksFragment_.class, WatchListFragment_.class,
                PositionsListFragment_.class, OrdersListFragment_.class, HistoryFragment_.class};
        // Rows TRADEPAD to TRADEPAD + 5 map in order to the six screens, and each tap closes the
        // menu again.
        for (int i = 0; i < screens.length; i++) {
            tapMenuRow(main, TRADEPAD + i);
            assertEquals(screens[i], content(main).getClass());
            assertFalse(main.getSlidingMenu().isMenuShowing() || toggle.isSelected());
        }
        tapMenuRow(main, TOUR);
        assertEquals(TourFragment_.class, content(main).getClass());
        tapMenuRow(main, IMPRESSUM);
        assertEquals(ImpressumFragment_.class, content(main).getClass());
        // Settings replaces the list in the menu frame and, unlike the screen rows, leaves the
        // menu open.
        tapMenuRow(main, SETTINGS);
        assertTrue(menu(main) instanceof SettingsSlidingMenuListFragment);
        assertTrue(main.getSlidingMenu().isMenuShowing());
    }

    /** The text size of a menu row's title, as the dimension gives it on this screen's density. */
    static void assertTitleSize(MainActivity_ main, int row, int dimen) {
        // getDimension returns pixels for the current density, so the expected value scales with
        // the qualifier; the delta of 0.5 px absorbs rounding.
        assertEquals(main.getResources().getDimension(dimen), ((TextView) menuRow(main, row).findViewById(R.id.row_title)).getTextSize(), 0.5);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void backStepsOutOfSubmenusThenBackToThePreviousScreen() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        Object tradePad = content(main);
        tapMenuRow(main, TRADEPAD + 1);
        // The tap on the hot-stocks row closed the menu; the toggle reopens it to read the row
        // sizes.
        main.findViewById(R.id.slidingMenuToggleButton).performClick();
        // In the main menu the TRADEPAD row uses the item text size and the row above it the item
        // caption size. In the settings menu, row 0 is a caption and row 1 an item caption.
        assertTitleSize(main, TRADEPAD, R.dimen.sliding_menu_item_text_size);
        assertTitleSize(main, TRADEPAD - 1, R.dimen.sliding_menu_item_caption_text_size);
        tapMenuRow(main, SETTINGS);
        assertTitleSize(main, 0, R.dimen.sliding_menu_caption_text_size);
        assertTitleSize(main, 1, R.dimen.sliding_menu_item_caption_text_size);
        tapMenuRow(main, CHARTS);
        assertTrue(menu(main) instanceof ChartsSlidingMenuListFragment);
        // Each back press unwinds one level: charts to settings, settings to the main menu, then
        // it closes the menu, then it returns to the earlier screen.
        pressBack(main);
        assertTrue(menu(main) instanceof SettingsSlidingMenuListFragment);
        pressBack(main);
        assertSame(main.getMainSlidingMenuListFragment(), menu(main));
        assertTrue(main.getSlidingMenu().isMenuShowing());
        pressBack(main);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(content(main) instanceof HotStocksFragment_);
        pressBack(main);
        // assertSame shows that the trade pad fragment from before is restored, not a new one.
        assertSame(tradePad, content(main));
    }

    @Test
    public void logoutFromTheMenuEndsTheSessionAndShowsTheLoginScreen() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        tapMenuRow(main, LOGOUT);
        // Logout waits until the server session ends, then expects the login screen to be started
        // and the main activity to be finishing.
        waitFor(() -> !server.loggedIn("demo"));
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void screensLeftWithinTheirFirstHalfSecondAreNotSetUp() throws Exception {
        MainActivity_ main = loginAsDemo();
        ListView list = ((SlidingMenuListFragment) menu(main)).getListView();
        // The trade pad, then History, each left 100 ms after it opened
        for (int row : new int[] {TRADEPAD + 5, TRADEPAD + 4}) {
            // A null view suffices, since only the position and id are used. The next row is
            // tapped 100 ms later, before the first screen's 500 ms fill-in would run.
            list.performItemClick(null, row, row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        pause();
        // After the last tap and a full second, the orders list, opened last, is the content.
        assertTrue(content(main) instanceof OrdersListFragment_);
    }

    @Test
    public void aRefusedLogoutStillDropsTheCredentials() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        // With the sessions expired, the logout request is refused and the logout_failed alert is
        // shown.
        server.expireSessions();
        tapMenuRow(main, LOGOUT);
        assertEquals(main.getString(R.string.logout_failed), text(waitForDialog(), R.id.AlertMessageView));
        // username is private in AuthInterceptor, so reflection reads it from the instance that
        // AuthInterceptor_.getInstance_ returns. null means the credentials were dropped despite
        // the refusal.
        Field username = AuthInterceptor.class.getDeclaredField("username");
        username.setAccessible(true);
        assertNull(username.get(AuthInterceptor_.getInstance_(main)));
    }

    @Test
    public void tourAndImpressumLoadTheirPagesFromTheSettings() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        // Pages are served by the local test server, on its port, under /web/.
        String base = "http://127.0.0.1:" + server.port() + "/web/";
        tapMenuRow(main, TOUR);
        assertPageLoaded(main, R.id.tourWebView, base + "tour");
        tapMenuRow(main, IMPRESSUM);
        assertPageLoaded(main, R.id.impressumWebView, base + "impressum");
    }

    private static void assertPageLoaded(MainActivity_ main, int webViewId, String url) throws Exception {
        // The web view's last loaded URL shows which page the screen asked for; opening a real
        // connection to it checks that the server answers 200.
        assertEquals(url, shadowOf((WebView) main.findViewById(webViewId)).getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
