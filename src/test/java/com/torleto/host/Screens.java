/*
 * Test helpers on top of Robolectric. start builds a screen and sets it up fully, and follow
 * starts the next intent the app recorded. The tab helpers go from TabActivity to group to child,
 * then run the main looper until the child has rows or an alert.
 */
package com.torleto.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens as a user does: start, tap, and follow the screen that opens. */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and making it
        // visible, so its views and list are ready when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the last tap asked for, started as the system would. */
    public static <T extends Activity> T follow(Class<T> screen) {
        // Takes the intent off Robolectric's record of started activities, so each recorded start
        // can be followed only once; nothing is started until this call.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        return start(screen, next);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void tapRow(AdapterView<?> list, int position) {
        // The row view is built by the adapter itself, and the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the main thread run what the app's worker threads posted, until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 50 ms, about 20 seconds of sleep, before it times out; the
        // looper is drained before each check, so results posted from worker threads arrive first.
        for (int i = 0; i < 400; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The latest alert on screen that is not a progress dialog. */
    public static android.app.AlertDialog alert() {
        android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // A progress dialog, no dialog and a dismissed alert all count as no alert.
        return a instanceof android.app.ProgressDialog || a == null || !a.isShowing() ? null : a;
    }

    /** The shown alert's message. */
    public static String alertText() {
        assertNotNull("an alert", alert());
        return shadowOf(alert()).getMessage().toString();
    }

    /** Presses the shown alert's positive button. */
    public static void confirmAlert() {
        alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling afterwards runs whatever the click posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The root screen of one of a TabActivity's groups, once it shows its rows or an alert. */
    @SuppressWarnings("unchecked")
    public static <T extends ListActivity> T openTab(Class<? extends TabActivity> screen, String tab)
            throws InterruptedException {
        return openTab(start(screen, null), tab);
    }

    /** The root screen of one tab of TabActivity tabs, once it shows its rows or an alert. */
    @SuppressWarnings("unchecked")
    public static <T extends ListActivity> T openTab(TabActivity tabs, String tab) throws InterruptedException {
        // Selecting the tab makes its group the host's current child, and inside that group the
        // current child is the root screen that startRoot launched.
        tabs.getTabHost().setCurrentTabByTag(tab);
        ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
        return loaded((T) group.getLocalActivityManager().getCurrentActivity());
    }

    public static <T extends ListActivity> T loaded(final T screen) throws InterruptedException {
        // Stops once the list has at least one row or an alert shows; a screen that stays empty
        // with no alert ends only through the timeout.
        waitFor(() -> screen.getListAdapter().getCount() > 0 || alert() != null);
        return screen;
    }

    /** Taps a row; the screen it opens is the group's child of that name. */
    @SuppressWarnings("unchecked")
    public static <T extends ListActivity> T tap(T screen, int position, ActivityGroup group, String child)
            throws InterruptedException {
        tapRow(screen.getListView(), position);
        // Finds the child by the id its screen was started under in the group, e.g.
        // "show_achievements".
        return loaded((T) group.getLocalActivityManager().getActivity(child));
    }

    public static CharSequence row(ListActivity screen, int position, int id) {
        ListView list = screen.getListView();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText();
    }

    /** The RGB colour of a text's first coloured span, 0 when it has none. */
    public static int colour(CharSequence text) {
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        // The mask drops the alpha byte, so 0xFF123456 becomes 0x123456.
        return spans.length == 0 ? 0 : spans[0].getForegroundColor() & 0xFFFFFF;
    }

    public static void setting(String key, String value) {
        // commit writes synchronously, so screens started right after it read the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }
}
