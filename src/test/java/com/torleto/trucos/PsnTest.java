/*
 * Robolectric tests of the PlayStation Network tabs. Each test signs in through the psnLogin and
 * psnPassword settings, opens a tab, and waits for PsnIntroScreen to list rows or show an alert
 * before it checks the header and the rows. The helper's static client and last-update time remain
 * set from one test to the next, so freshSession clears the client before each test and again
 * whenever a sign-in is retried.
 */
package com.torleto.trucos;


import com.torleto.helpers.PSNUsaHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.tabs.GroupPSNFriendsTab;
import com.torleto.helpers.tabs.GroupPSNTab;
import com.torleto.helpers.tabs.PsnTabs;
import com.torleto.host.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.torleto.host.Screens.alertText;
import static com.torleto.host.Screens.confirmAlert;
import static com.torleto.host.Screens.colour;
import static com.torleto.host.Screens.follow;
import static com.torleto.host.Screens.loaded;
import static com.torleto.host.Screens.openTab;
import static com.torleto.host.Screens.row;
import static com.torleto.host.Screens.setting;
import static com.torleto.host.Screens.start;
import static com.torleto.host.Screens.tap;
import static com.torleto.host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PsnTest {
    @Rule
    public AppHost host = new AppHost();

    @Before
    public void freshSession() {
        // The field is static, so without this reset the client built in one test would still be
        // set in the next.
        PSNUsaHelper.httpClient = null;
        // Clears Robolectric's record of the latest alert, so alert() sees only dialogs from this
        // test.
        ShadowAlertDialog.reset();
    }

    static void signIn(String login, String password) {
        setting("psnLogin", login);
        setting("psnPassword", password);
    }

    /**
     * Joins the name, the level and the four trophy counts, e.g. "Name | Level: 7 ( 45% ) | 0 1 0
     * 2".
     */
    static String header(PsnIntroScreen s) {
        return text(s, R.id.PsnHeader) + " | " + text(s, R.id.Level) + " | " + text(s, R.id.PlatNum) + " "
                + text(s, R.id.GoldNum) + " " + text(s, R.id.SilverNum) + " " + text(s, R.id.BronzeNum);
    }

    @Test
    public void myTrophiesHeaderAndGames() throws Exception {
        signIn("carol@example.com", "carol-pass");
        // The root of the trophies tab is a PsnIntroScreen that lists the signed-in player's
        // games.
        PsnIntroScreen games = openTab(PsnTabs.class, "trophies");
        assertEquals("CarolPSN | Level: 7 ( 45% ) | 0 1 0 2", header(games));
        assertEquals(2, games.getListAdapter().getCount());
        assertEquals("Burning Roads", row(games, 0, R.id.row_abovetext).toString());
        assertEquals("P: 0 G: 1 S: 0 B: 1 Perc.: 40%", row(games, 0, R.id.row_belowtext).toString());
        assertEquals("Deep Space", row(games, 1, R.id.row_abovetext).toString());
    }

    @Test
    public void aGamesTrophiesEarnedNotEarnedAndHidden() throws Exception {
        signIn("carol@example.com", "carol-pass");
        PsnIntroScreen games = openTab(PsnTabs.class, "trophies");
        // Subtracts 7,200,000 from the static value that every screen shares.
        PSNUsaHelper.lastUpdate -= 2 * 60 * 60 * 1000; // a game is opened two hours later
        // The game screen is the group's child "show_achievements", reached through
        // GroupPSNTab.group, which is set in onCreate.
        PsnIntroScreen trophies = tap(games, 0, GroupPSNTab.group, "show_achievements");
        assertEquals("Burning Roads | 40% | 0 1 0 1", header(trophies));
        assertEquals(5, trophies.getListAdapter().getCount());
        assertEquals("Road King", row(trophies, 0, R.id.row_abovetext).toString());
        // Rows 0 and 1 have different colours, so a row's colour follows that trophy's state for
        // this player.
        assertEquals(0xFF0000, colour(row(trophies, 0, R.id.row_abovetext)));
        assertEquals("Win the gold cup.", row(trophies, 1, R.id.row_belowtext).toString());
        assertEquals(0x4DEB17, colour(row(trophies, 1, R.id.row_abovetext)));
        assertEquals("????", row(trophies, 4, R.id.row_abovetext).toString());
        assertEquals("Hidden", row(trophies, 4, R.id.row_belowtext).toString());
    }

    @Test
    public void friendsTheirGamesAndTheirTrophies() throws Exception {
        signIn("carol@example.com", "carol-pass");
        PsnTabs tabs = start(PsnTabs.class, null);
        PsnIntroScreen games = openTab(tabs, "trophies");
        // The trophies tab is opened first, so its game list is still there for the last check.
        PsnIntroScreen friends = openTab(tabs, "friends");
        assertEquals("CarolPSN | Level: 7 ( 45% ) | 0 1 0 2", header(friends));
        assertEquals("DavePSN", row(friends, 0, R.id.row_abovetext).toString());
        assertEquals("P: 0 G: 0 S: 1 B: 1 Level: 12", row(friends, 0, R.id.row_belowtext).toString());
        // Both taps open the child id "show_friend_achievements", and loaded looks the screen up
        // by that id each time.
        PsnIntroScreen dave = tap(friends, 0, GroupPSNFriendsTab.group, "show_friend_achievements");
        assertEquals("DavePSN | Level: 12 ( 80% ) | 0 0 1 1", header(dave));
        assertEquals(1, dave.getListAdapter().getCount());
        assertEquals("P: 0 G: 0 S: 1 B: 1 Perc.: 40%", row(dave, 0, R.id.row_belowtext).toString());
        PsnIntroScreen trophies = tap(dave, 0, GroupPSNFriendsTab.group, "show_friend_achievements");
        assertEquals("Burning Roads | 40% | 0 0 1 1", header(trophies));
        // The trophy colours must follow the friend's results and not the signed-in player's, and
        // row 1 is where the two differ.
        assertEquals("Dave's, not Carol's", 0xFF0000, colour(row(trophies, 1, R.id.row_abovetext)));
        assertEquals(0x4DEB17, colour(row(trophies, 2, R.id.row_abovetext)));
        assertEquals("Night Rider", row(trophies, 4, R.id.row_abovetext).toString());
        // Back must pop the trophies view, so the friend's games view becomes the group's content
        // again.
        trophies.onBackPressed();
        assertEquals(dave.getWindow().getDecorView(),
                ((android.view.ViewGroup) GroupPSNFriendsTab.group.findViewById(android.R.id.content)).getChildAt(0));
        tabs.getTabHost().setCurrentTabByTag("trophies");
        // Opening from the player's own list must show the player's own results, not the friend's
        // left over.
        PsnIntroScreen mine = tap(games, 0, GroupPSNTab.group, "show_achievements");
        assertEquals("Carol's own again", 0x4DEB17, colour(row(mine, 1, R.id.row_abovetext)));
    }

    /**
     * Kept from one signInError call to the next, so the test can run the last controller's
     * lifecycle and use its screen again.
     */
    private ActivityController<PsnTabs> tabs;
    private PsnIntroScreen games;

    private String signInError(String login, String password) throws InterruptedException {
        // Each attempt starts with a cleared client and alert record, so the alert that is read
        // belongs to that attempt.
        freshSession();
        signIn(login, password);
        tabs = Robolectric.buildActivity(PsnTabs.class).setup();
        games = openTab(tabs.get(), "trophies");
        return alertText();
    }

    @Test
    public void signInErrorsShowTheirAlertWhichOpensPreferences() throws Exception {
        // Blank and wrong credentials give the sign-in error and a third account gives a different
        // alert; confirming that alert opens Preferences.
        assertTrue(signInError("", "").startsWith("Login Error"));
        assertTrue(signInError("carol@example.com", "wrong").startsWith("Login Error"));
        assertTrue(signInError("eula@example.com", "eula-pass").startsWith("IMPORTANT!"));
        confirmAlert();
        follow(Preferences.class);
        signIn("carol@example.com", "carol-pass");
        // Returning from settings runs through this lifecycle, and afterwards the same games
        // screen must reach two rows.
        tabs.pause().stop().restart().resume(); // back from the settings
        assertEquals(2, loaded(games).getListAdapter().getCount());
    }

    @Test
    public void spanishLabels() throws Exception {
        // With listPref "2", the same rows use Spanish abbreviations for the tiers and labels.
        setting("listPref", "2");
        signIn("carol@example.com", "carol-pass");
        assertEquals("Pt: 0 O: 1 P: 0 B: 1 Pct: 40%", row(openTab(PsnTabs.class, "trophies"), 0, R.id.row_belowtext).toString());
        assertEquals("Pt: 0 O: 0 P: 1 B: 1 Nivel: 12", row(openTab(PsnTabs.class, "friends"), 0, R.id.row_belowtext).toString());
    }
}
