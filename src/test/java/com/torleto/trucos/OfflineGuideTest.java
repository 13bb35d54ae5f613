/*
 * Robolectric tests of the offline side of the app, run as a user would use it. MainScreen
 * installs the bundled databases under the device path that AppHost links, and the tests then go
 * through the Xbox 360 and PS3 sections, the guide lists, the text screens, the settings and the
 * browser. Some tests read or change the installed SQLite files directly to check the version, the
 * Spanish pack and a refresh. Tests that need guide data call startApp first, because its onCreate
 * is what puts the data in place. Settings stay in shared preferences from one screen to the next
 * within a test.
 */
package com.torleto.trucos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.ListView;

import com.torleto.helpers.DBHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.TDJBrowser;
import com.torleto.helpers.tabs.PsnTabs;
import com.torleto.helpers.tabs.XblTabs;
import com.torleto.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.torleto.host.Screens.follow;
import static com.torleto.host.Screens.setting;
import static com.torleto.host.Screens.start;
import static com.torleto.host.Screens.tap;
import static com.torleto.host.Screens.tapRow;
import static com.torleto.host.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineGuideTest {
    /**
     * Created again for each test, so the device path is linked anew to that test's fresh data
     * folder.
     */
    @Rule
    public AppHost host = new AppHost();

    /**
     * The device path the app writes to, which AppHost links to the test's data folder.
     */
    private static final String DB_PATH = "/data/data/com.torleto.trucos/databases/";

    private MainScreen startApp() {
        return start(MainScreen.class, null);
    }

    /**
     * Reads the adapter's items rather than the row views, so the names come straight from the
     * list that ListaJuegos built.
     */
    private static String[] rows(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(list.getAdapter().getItem(i));
        return names;
    }

    /**
     * Reads the version string from the first row of axl_params in the installed main database.
     */
    private static String dbVersion() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + "torleto.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select dbversion from axl_params", null);
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        db.close();
        return v;
    }

    private static TextoLogro guideEntry(Class<?> tabs, int position) {
        // Starting the tabs makes the first tab, the guide, the current child; its list is tapped
        // and the TextoLogro that the tap asked for is started.
        android.app.TabActivity t = (android.app.TabActivity) start((Class) tabs, null);
        ListaJuegos guide = (ListaJuegos) t.getLocalActivityManager().getCurrentActivity();
        tapRow((ListView) guide.findViewById(R.id.search_list), position);
        return follow(TextoLogro.class);
    }

    /**
     * A single start must leave all six bundled files non-empty and the main database at version
     * 2.7; each section button then records an intent, which follow starts.
     */
    @Test
    public void startInstallsTheGuideAndOpensBothSections() {
        MainScreen main = startApp();
        for (String f : new String[] {"torleto.db", "logroseng_1.db", "logroseng_2.db", "logroseng_3.db",
                "trofeoseng_1.db", "trofeoseng_2.db"}) {
            assertTrue(f, new File(DB_PATH + f).length() > 0);
        }
        assertEquals("2.7", dbVersion());
        tap(main, R.id.XboxSimple);
        assertTrue(text(follow(X360Screen.class), R.id.info_360).startsWith("Xbox 360 cheats"));
        tap(main, R.id.PS3Simple);
        assertTrue(text(follow(PS3Screen.class), R.id.info_ps3).startsWith("PS3 cheats"));
    }

    /**
     * The default language gives English labels; after listPref is set to "2", screens started
     * again show Spanish texts, so the setting is read when a screen is created.
     */
    @Test
    public void sectionsFollowTheLanguageSetting() {
        startApp();
        X360Screen xbox = start(X360Screen.class, null);
        assertEquals("Cheats", text(xbox, R.id.xbox_section_xbox_b));
        assertEquals("* Trophies of PlayStation Network accounts from the USA.",
                text(start(PS3Screen.class, null), R.id.TextView01));
        setting("listPref", "2");
        xbox = start(X360Screen.class, null);
        assertTrue(text(xbox, R.id.info_360).startsWith("Trucos, logros"));
        assertEquals("Trucos", text(xbox, R.id.xbox_section_xbox_b));
        PS3Screen ps3 = start(PS3Screen.class, null);
        assertTrue(text(ps3, R.id.info_ps3).startsWith("Trucos, trofeos"));
        assertEquals("Trofeos *", text(ps3, R.id.trofeosp_b));
    }

    /**
     * Runs the same check on three screens: the settings item opens Preferences, and the info item
     * shows a progress dialog.
     */
    @Test
    public void menusOpenSettingsAndInfo() {
        startApp();
        for (Class<? extends android.app.Activity> screen : Arrays.asList(X360Screen.class, PS3Screen.class, TextoTruco.class)) {
            android.app.Activity a = start(screen, null);
            // The menu is built by hand with a RoboMenu, so clickMenuItem has items to find.
            a.onCreateOptionsMenu(new RoboMenu(a));
            shadowOf(a).clickMenuItem(R.id.menu_config);
            follow(Preferences.class);
            shadowOf(a).clickMenuItem(R.id.menu_info);
            Dialog info = ShadowDialog.getLatestDialog();
            assertTrue(info instanceof ProgressDialog && info.isShowing());
        }
    }

    /**
     * Needs no startApp, because it checks only the preference screen's keys and language values.
     */
    @Test
    public void preferencesOfferTheLanguagesAndAccounts() {
        Preferences p = start(Preferences.class, null);
        ListPreference lang = (ListPreference) p.findPreference("listPref");
        assertArrayEquals(new CharSequence[] {"1", "2"}, lang.getEntryValues());
        assertEquals(2, lang.getEntries().length);
        for (String key : new String[] {"xboxLogin", "xboxPassword", "psnLogin", "psnPassword"}) {
            assertTrue(key, p.findPreference(key) != null);
        }
    }

    /**
     * Xbox 360 cheats list two games and PS3 cheats list three; the same game name gives different
     * cheat text on each platform, so the text is picked by platform as well as by game.
     */
    @Test
    public void cheatsOfAGameOnEachPlatform() {
        tap(startApp(), R.id.XboxSimple);
        X360Screen xbox = follow(X360Screen.class);
        tap(xbox, R.id.xbox_section_xbox_b);
        ListaJuegos list = follow(ListaJuegos.class);
        ListView games = (ListView) list.findViewById(R.id.search_list);
        assertArrayEquals(new String[] {"Alpha Strike", "Castle Quest"}, rows(games));
        tapRow(games, 0);
        TextoTruco truco = follow(TextoTruco.class);
        String cheats = text(truco, R.id.textoTruco);
        assertTrue(cheats, cheats.startsWith("Alpha Strike"));
        assertTrue(cheats.contains("Infinite ammo") && cheats.contains("LB + RB"));

        PS3Screen ps3 = start(PS3Screen.class, null);
        tap(ps3, R.id.ps3_section_ps3_b);
        games = (ListView) follow(ListaJuegos.class).findViewById(R.id.search_list);
        assertArrayEquals(new String[] {"Alpha Strike", "Burning Roads", "Deep Space"}, rows(games));
        tapRow(games, 0);
        cheats = text(follow(TextoTruco.class), R.id.textoTruco);
        assertTrue(cheats.contains("All levels"));
        assertFalse(cheats.contains("Infinite ammo"));
    }

    /**
     * Lists the four achievement games and opens row 0, where only the earlier file's entries must
     * appear, so Old Record is never shown.
     */
    @Test
    public void achievementsGuideReadsTheThreeFilesInOrder() {
        startApp();
        X360Screen xbox = start(X360Screen.class, null);
        tap(xbox, R.id.logrosx_b);
        XblTabs tabs = follow(XblTabs.class);
        ListView games = (ListView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.search_list);
        assertArrayEquals(new String[] {"Alpha Strike", "Castle Quest", "Deep Space", "Echo Valley"}, rows(games));
        tapRow(games, 0);
        String text = text(follow(TextoLogro.class), R.id.textoLogro);
        assertTrue(text, text.startsWith("Achievements Alpha Strike"));
        assertTrue(text.contains("First Blood (10)") && text.contains("Sharpshooter (25)"));
        assertFalse("file 1 wins over file 3", text.contains("Old Record"));
        assertTrue(text(guideEntry(XblTabs.class, 2), R.id.textoLogro).contains("Lift Off (30)"));
        assertTrue(text(guideEntry(XblTabs.class, 3), R.id.textoLogro).contains("Valley Walker (20)"));
        // Platform "17" gives blank text for game 1, so entries are matched by platform and not
        // only by game id.
        assertEquals("another platform lists nothing", "", guideText("1", "17").trim());
    }

    /**
     * Opens the second PS3 guide game; the four tier headings must appear in order before the
     * trophy names, and the text must carry exactly four image spans.
     */
    @Test
    public void trophiesGuideShowsTierHeadingsWithIcons() {
        startApp();
        PS3Screen ps3 = start(PS3Screen.class, null);
        tap(ps3, R.id.trofeosp_b);
        PsnTabs tabs = follow(PsnTabs.class);
        ListView games = (ListView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.search_list);
        assertArrayEquals(new String[] {"Alpha Strike", "Burning Roads", "Deep Space"}, rows(games));
        tapRow(games, 1);
        TextoLogro trophies = follow(TextoLogro.class);
        CharSequence shown = ((android.widget.TextView) trophies.findViewById(R.id.textoLogro)).getText();
        String text = shown.toString();
        assertTrue(text, text.startsWith("Trophies Burning Roads"));
        // Gold is matched with its trailing newline, so only a heading line counts, not the word
        // inside other text.
        int platinum = text.indexOf("Platinum"), gold = text.indexOf("Gold\n"), silver = text.indexOf("Silver"),
                bronze = text.indexOf("Bronze");
        assertTrue(text, 0 < platinum && platinum < gold && gold < silver && silver < bronze);
        assertTrue(text.indexOf("Starter") > bronze && text.indexOf("Second Start") > bronze);
        assertEquals(4, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
        String second = text(guideEntry(PsnTabs.class, 2), R.id.textoLogro);
        assertTrue("only in the second file", second.contains("Star Gazer") && second.contains("Gold"));
    }

    /**
     * Builds spanish.zip in the download folder from four small SQLite files, each holding one row
     * in the named table for the given game id. Each file is first created in the cache folder,
     * then copied into a zip entry with the same name.
     */
    private static void makeSpanishPack() throws Exception {
        File dir = new File(DBHelper.DOWNLOAD_PATH);
        File zip = new File(dir, "spanish.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        String[][] files = {{"logros_1.db", "logros", "1", "Primera sangre"}, {"logros_2.db", "logros", "5", "Paseo"},
                {"logros_3.db", "logros", "4", "Despegue"}, {"trofeos.db", "trofeos", "2", "Rey de la carretera"}};
        for (String[] f : files) {
            File tmp = new File(RuntimeEnvironment.getApplication().getCacheDir(), f[0]);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
            // All four files share the same columns, and only the table name differs between
            // logros and trofeos.
            db.execSQL("create table " + f[1] + " (id_cheat integer, id_juego integer, titulo text, texto text, puntuacion integer)");
            db.execSQL("insert into " + f[1] + " values (1, ?, ?, 'Texto en español.', 1)", new Object[] {f[2], f[3]});
            db.close();
            out.putNextEntry(new ZipEntry(f[0]));
            FileInputStream in = new FileInputStream(tmp);
            byte[] b = new byte[4096];
            // Copies 4096 bytes at a time, and the loop ends when read returns -1 at the end of
            // the file.
            for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
            in.close();
            out.closeEntry();
        }
        out.close();
    }

    /**
     * Starts TextoLogro directly for one game id and platform, without the lists, and returns the
     * text it shows.
     */
    private static String guideText(String game, String plat) {
        Intent i = new Intent().putExtra("id_juego", game).putExtra("plat", plat);
        return text(start(TextoLogro.class, i), R.id.textoLogro);
    }

    @Test
    public void spanishPackIsInstalledAtStartAndReadInSpanish() throws Exception {
        // The pack has to exist before the app starts, because MainScreen looks for it only in
        // onCreate.
        makeSpanishPack();
        startApp();
        assertFalse(new File(DBHelper.DOWNLOAD_PATH, "spanish.zip").exists());
        assertTrue(new File(DB_PATH + "logros_1.db").exists() && new File(DB_PATH + "trofeos.db").exists());
        // With the language set to "2", the same game's guide uses the Spanish texts and headings;
        // setting it back to "1" brings the English text again.
        setting("listPref", "2");
        String logros = guideText("1", "16");
        assertTrue(logros, logros.startsWith("Logros Alpha Strike") && logros.contains("Primera sangre (1)"));
        String trofeos = guideText("2", "19");
        assertTrue(trofeos, trofeos.contains("Platino") && trofeos.contains("Rey de la carretera"));
        setting("listPref", "1");
        assertTrue(guideText("1", "16").contains("First Blood"));
    }

    /**
     * With no pack installed, the Spanish headings are still used, but the entries come from the
     * English files.
     */
    @Test
    public void withoutTheSpanishPackSpanishFallsBackToEnglishFiles() {
        startApp();
        setting("listPref", "2");
        String logros = guideText("1", "16");
        assertTrue(logros, logros.startsWith("Logros Alpha Strike") && logros.contains("First Blood"));
        assertTrue(guideText("4", "19").contains("Star Gazer"));
    }

    /**
     * Lowers the stored version and empties axl_juegos; the second start must restore version 2.7
     * and the game rows, and must remove the Spanish files that the first start installed.
     */
    @Test
    public void anotherStoredVersionRefreshesTheData() throws Exception {
        makeSpanishPack();
        startApp();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + "torleto.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update axl_params set dbversion = '2.6'");
        db.execSQL("delete from axl_juegos");
        db.close();
        startApp();
        assertEquals("2.7", dbVersion());
        assertFalse("the Spanish files go with a refresh", new File(DB_PATH + "logros_1.db").exists());
        // Two rows match the Xbox 360 cheats list in cheatsOfAGameOnEachPlatform, which shows
        // axl_juegos was filled again.
        assertEquals(2, ((ListView) start(ListaJuegos.class, new Intent().putExtra("plat", "16"))
                .findViewById(R.id.search_list)).getAdapter().getCount());
    }

    /**
     * The section's web button opens the browser with no url extra, so the browser loads NEWS_URL;
     * a url extra takes its place.
     */
    @Test
    public void browserShowsTheNewsOrTheGivenPage() {
        startApp();
        tap(start(X360Screen.class, null), R.id.xbox_section_web_b);
        WebView web = (WebView) follow(TDJBrowser.class).findViewById(R.id.web_view);
        assertEquals(TDJBrowser.NEWS_URL, shadowOf(web).getLastLoadedUrl());
        TDJBrowser page = start(TDJBrowser.class, new Intent().putExtra("url", "http://live.xbox.com/x"));
        assertEquals("http://live.xbox.com/x", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * getMd5Hash must return 32 lowercase hex digits and keep leading zeros, as the second
     * expected value shows.
     */
    @Test
    public void md5HashIsThirtyTwoHexDigits() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DBHelper.getMd5Hash(""));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", DBHelper.getMd5Hash("363"));
    }
}
