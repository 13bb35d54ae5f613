package com.torleto.trucos;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleto.datatypes.XblData;
import com.torleto.helpers.DBHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.XboxLiveHelper;
import com.torleto.helpers.tabs.GroupXBLFriendsTab;
import com.torleto.helpers.tabs.GroupXBLTab;
import com.torleto.helpers.tabs.XblTabs;
import com.torleto.host.AppHost;
import com.torleto.widgets.XboxFriends;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;

import static com.torleto.host.Screens.alert;
import static com.torleto.host.Screens.alertText;
import static com.torleto.host.Screens.confirmAlert;
import static com.torleto.host.Screens.colour;
import static com.torleto.host.Screens.follow;
import static com.torleto.host.Screens.loaded;
import static com.torleto.host.Screens.openTab;
import static com.torleto.host.Screens.row;
import static com.torleto.host.Screens.setting;
import static com.torleto.host.Screens.tapRow;
import static com.torleto.host.Screens.tap;
import static com.torleto.host.Screens.text;
import static com.torleto.host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XboxLiveTest {
    @Rule
    public AppHost host = new AppHost();

    @Before
    public void freshSession() {
        ShadowAlertDialog.reset();
        XboxLiveHelper.httpClient = null;
        XboxLiveHelper.cadenaWebAchievements = "";
        XboxLiveHelper.cadenaWebFriends = "";
        XboxLiveHelper.cadenaWebMail = "";
    }

    static void signIn(String login, String password) {
        setting("xboxLogin", login);
        setting("xboxPassword", password);
    }

    @Test
    public void myGamesWithHeader() throws Exception {
        signIn("alice@example.com", "alice-pass");
        XLiveIntroScreen games = openTab(XblTabs.class, "games");
        assertEquals("AliceTag", text(games, R.id.head_abovetext));
        assertEquals("Gamerscore: 80", text(games, R.id.head_belowtext));
        assertEquals(2, games.getListAdapter().getCount());
        assertEquals("Alpha Strike", row(games, 0, R.id.row_abovetext).toString());
        assertEquals("GS: 10 / 50 , 1 / 3", row(games, 0, R.id.row_belowtext).toString());
        assertEquals("GS: 70 / 70 , 2 / 2", row(games, 1, R.id.row_belowtext).toString());
    }

    @Test
    public void aGamesAchievementsEarnedAndHidden() throws Exception {
        signIn("alice@example.com", "alice-pass");
        XLiveIntroScreen games = openTab(XblTabs.class, "games");
        XboxLiveHelper.lastUpdate -= 2 * 60 * 60 * 1000; // a game is opened two hours later
        XLiveIntroScreen achievements = tap(games, 0, GroupXBLTab.group, "show_achievements");
        assertEquals("Alpha Strike", text(achievements, R.id.head_abovetext));
        assertEquals("10 / 50 , 1 / 3", text(achievements, R.id.head_belowtext));
        assertEquals(3, achievements.getListAdapter().getCount());
        CharSequence earned = row(achievements, 0, R.id.row_abovetext);
        assertEquals("First Blood (10)", earned.toString());
        assertEquals(0x00FF00, colour(earned));
        assertEquals("Win your first match.", row(achievements, 0, R.id.row_belowtext).toString());
        assertEquals(0, colour(row(achievements, 1, R.id.row_abovetext)));
        assertEquals("Secret (15)", row(achievements, 2, R.id.row_abovetext).toString());
        achievements.onBackPressed();
        ViewGroup content = (ViewGroup) GroupXBLTab.group.findViewById(android.R.id.content);
        assertEquals("back shows the games again", games.getWindow().getDecorView(), content.getChildAt(0));
        XboxLiveHelper.cookieStore.clear(); // the session has ended
        tap(games, 1, GroupXBLTab.group, "show_achievements");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the error stays up", alertText().startsWith("Login Error"));
    }

    @Test
    public void friendsOnlineAndOffline() throws Exception {
        signIn("alice@example.com", "alice-pass");
        XLiveIntroScreen friends = openTab(XblTabs.class, "friends");
        assertEquals("AliceTag", text(friends, R.id.head_abovetext));
        assertEquals("Gamerscore: 80", text(friends, R.id.head_belowtext));
        CharSequence bob = row(friends, 0, R.id.row_abovetext), carl = row(friends, 1, R.id.row_abovetext);
        assertEquals("BobTag (65)", bob.toString());
        assertEquals(0x4DEB17, colour(bob));
        assertEquals("Playing Alpha Strike", row(friends, 0, R.id.row_belowtext).toString());
        assertEquals("Carl Tag (0)", carl.toString());
        assertEquals(0xFF0000, colour(carl));
    }

    @Test
    public void aFriendsGamesAndTheComparedAchievements() throws Exception {
        signIn("alice@example.com", "alice-pass");
        XLiveIntroScreen friends = openTab(XblTabs.class, "friends");
        XLiveIntroScreen bob = tap(friends, 0, GroupXBLFriendsTab.group, "show_friend_achievements");
        assertEquals("BobTag", text(bob, R.id.head_abovetext));
        assertEquals("Gamerscore: 65", text(bob, R.id.head_belowtext));
        assertEquals("only the games Bob played", 2, bob.getListAdapter().getCount());
        assertEquals("Alpha Strike", row(bob, 0, R.id.row_abovetext).toString());
        assertEquals("GS: 35 / 50 , 2 / 3", row(bob, 0, R.id.row_belowtext).toString());
        assertEquals("Echo Valley", row(bob, 1, R.id.row_abovetext).toString());
        XLiveIntroScreen compared = tap(bob, 0, GroupXBLFriendsTab.group, "show_friend_game_achievements");
        assertEquals("Alpha Strike", text(compared, R.id.head_abovetext));
        assertEquals(0x00FF00, colour(row(compared, 0, R.id.row_abovetext)));
        assertEquals("Bob has Sharpshooter, Alice hasn't", 0x00FF00, colour(row(compared, 1, R.id.row_abovetext)));
        assertEquals("Secret (15)", row(compared, 2, R.id.row_abovetext).toString());
        tapRow(compared.getListView(), 0);
        assertSame("an achievement opens nothing", compared,
                GroupXBLFriendsTab.group.getLocalActivityManager().getActivity("show_friend_game_achievements"));
        XLiveIntroScreen carl = tap(friends, 1, GroupXBLFriendsTab.group, "show_friend_achievements");
        assertEquals("Castle Quest", row(carl, 0, R.id.row_abovetext).toString());
        XLiveIntroScreen castle = tap(carl, 0, GroupXBLFriendsTab.group, "show_friend_game_achievements");
        assertEquals(2, castle.getListAdapter().getCount());
    }

    @Test
    public void messagesAndAMessagesText() throws Exception {
        signIn("alice@example.com", "alice-pass");
        final XLiveIntroScreen mail = openTab(XblTabs.class, "messages");
        assertEquals(2, mail.getListAdapter().getCount());
        assertEquals("BobTag", row(mail, 0, R.id.row_abovetext).toString());
        assertEquals("Rematch tonight at nine?...", row(mail, 0, R.id.row_belowtext).toString());
        tapRow(mail.getListView(), 0);
        waitFor(() -> alert() != null);
        assertEquals("Rematch tonight at nine? Bring the sniper rifle.",
                shadowOf(alert()).getMessage().toString());
        assertEquals("BobTag", shadowOf(alert()).getTitle().toString());
    }

    private ActivityController<XblTabs> tabs;
    private XLiveIntroScreen games;

    private String signInError(String login, String password) throws InterruptedException {
        freshSession();
        signIn(login, password);
        tabs = Robolectric.buildActivity(XblTabs.class).setup();
        games = openTab(tabs.get(), "games");
        return alertText();
    }

    @Test
    public void signInErrorsShowTheirAlertWhichOpensPreferences() throws Exception {
        assertTrue(signInError("", "").startsWith("Login Error"));
        assertTrue(signInError("alice@example.com", "wrong").startsWith("Login Error"));
        assertTrue(signInError("nobox@example.com", "nobox-pass").startsWith("Microsoft thinks that you don't have"));
        assertTrue(signInError("terms@example.com", "terms-pass").startsWith("New Terms of Service"));
        confirmAlert();
        follow(Preferences.class);
        signIn("alice@example.com", "alice-pass");
        tabs.pause().stop().restart().resume(); // back from the settings
        assertEquals(2, loaded(games).getListAdapter().getCount());
    }

    @Test
    public void spanishAlertsAndTheSpanishSite() throws Exception {
        setting("listPref", "2");
        assertTrue(signInError("alice@example.com", "wrong").startsWith("Error de Login"));
        freshSession();
        signIn("alice@example.com", "alice-pass");
        assertEquals("AliceTag", text(openTab(XblTabs.class, "games"), R.id.head_abovetext));
    }

    @Test
    public void friendsAfterMyGamesReuseTheSession() throws Exception {
        signIn("alice@example.com", "alice-pass");
        openTab(XblTabs.class, "games");
        setting("xboxPassword", "changed, but the session stays");
        assertEquals("BobTag (65)", row(openTab(XblTabs.class, "friends"), 0, R.id.row_abovetext).toString());
    }

    @Test
    public void loginCheckAnswersWithTheAvatar() {
        final XblData[] avatar = new XblData[1];
        XboxLiveHelper check = new XboxLiveHelper("bob@example.com", "bob-pass", new XboxLiveHelper.Listener() {
            public void onStarted(XboxLiveHelper pd) {
            }

            public void onFinished(XboxLiveHelper pd, ArrayList<XblData> xld) {
            }

            public void onError(XboxLiveHelper pd, int error, Throwable t) {
            }

            public void onStatus(XboxLiveHelper pd, int status) {
            }

            public void onAvatar(XboxLiveHelper pd, XblData xbl) {
                avatar[0] = xbl;
            }
        }, 99);
        check.run();
        assertEquals("BobTag", avatar[0].getTitulo());
        assertEquals("65", avatar[0].getTexto());
        assertTrue(avatar[0].getImagen().endsWith("/gamerpic/BobTag.png"));
        XboxLiveHelper.cadenaWebAchievements = "";
        check.run();
        assertEquals("again, with the session held", "BobTag", avatar[0].getTitulo());
    }

    @Test
    public void widgetShowsTheFriendsOneByOne() throws Exception {
        signIn("alice@example.com", "alice-pass");
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        final int id = shadowOf(manager).createWidget(XboxFriends.class, R.layout.xboxfriendswidgetlay);
        final String[] shown = new String[1];
        waitFor(() -> (shown[0] = widgetName(manager, id)).startsWith("BobTag"));
        assertTrue(shown[0], shown[0].contains("(65)") && shown[0].contains("Playing Alpha Strike"));
        String[] next = {"Carl Tag", "BobTag"};
        for (String friend : next) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(RuntimeEnvironment.getApplication(), XboxFriends.class).setAction(XboxFriends.SIGUIENTE));
            waitFor(() -> widgetName(manager, id).startsWith(friend));
        }
    }

    private static String widgetName(AppWidgetManager manager, int id) {
        View v = shadowOf(manager).getViewFor(id);
        return ((TextView) v.findViewById(R.id.bdw_w_name)).getText().toString();
    }

    @Test
    public void coversComeFromTheCoversHost() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        InputStream cover = db.OpenHttpConnection("alpha_strike.jpg");
        assertNotNull(BitmapFactory.decodeStream(cover));
        assertNull(db.OpenHttpConnection("no such game.jpg"));
    }
}
