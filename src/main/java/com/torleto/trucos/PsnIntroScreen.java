/*
 * Shows one level of a trophy browser as a list: the user's games, one game's trophies, the
 * friends list, a friend's games, or a friend's trophies for one game, chosen from the intent
 * extras. onStart reads credentials and language from the default preferences, sets a
 * PSNUsaHelper's myRunner mode and runs the helper on a worker thread. The helper's listener
 * callbacks become messages to a handler on the main thread, which shows progress or error dialogs
 * or passes the fetched items to setItems. setItems fills the header views and the listGames list
 * that the row adapter draws. Tapping a row builds the extras for the next level and starts it
 * inside one of two tab groups, and back navigation returns through the same group.
 */
package com.torleto.trucos;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.github.ignition.support.images.remote.RemoteImageLoader;
import com.torleto.datatypes.PsnData;
import com.torleto.datatypes.StringsPSNLive;
import com.torleto.helpers.PSNUsaHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.XboxLiveHelper;
import com.torleto.helpers.tabs.GroupPSNFriendsTab;
import com.torleto.helpers.tabs.GroupPSNTab;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The progress dialog is created cancelable with this activity as its cancel listener, so
 * cancelling it interrupts the fetch thread.
 */
public class PsnIntroScreen extends ListActivity implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
  /**
   * Message codes posted from the worker thread: STARTED opens the progress dialog, FINISED
   * carries the item list in obj, STATUS a string resource id in arg1, and ERROR an error code in
   * arg1 with the throwable in obj.
   */
  private static final int MESSAGE_STARTED = 0;
  private static final int MESSAGE_FINISED = 1;
  private static final int MESSAGE_STATUS = 2;
  private static final int MESSAGE_ERROR = 3;
  /**
   * Created with the activity on the main thread, so handleMessage runs there and may touch views.
   */
  private final MessageHandler messageHandler = new MessageHandler();
  private final PSNUsaHelper.Listener communicatorListener = new PsnHelperListener();
  /**
   * Holds whichever dialog was shown last, the progress dialog or an error alert; onStart starts
   * no fetch while it is showing.
   */
  private AlertDialog dialog;
  private Thread thread;
  private PSNUsaHelper psn;
  private TextView textView;
  /**
   * These stay "" when there are no extras but become null when extras exist without the key,
   * which is why later checks test both null and length.
   */
  private String FRIENDID = "";
  public String FRIENDNICK = "";
  public String FRIENDGAME = "";
  /**
   * True only when the "friends" extra equals "YES"; it selects the friends-list mode, the friends
   * tab group and the friend row format.
   */
  private boolean friendsEntry = false;
  /**
   * Language preference: "1" picks English labels and messages, any other value Spanish ones.
   */
  private String lang = "1";
  private String username = "";
  private String password = "";
  private String ID = "";
  RemoteImageLoader imageLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Drops the static session kept by XboxLiveHelper, including its cached page strings, when one
    // exists.
    if (XboxLiveHelper.httpClient != null) {
      XboxLiveHelper.httpClient = null;
      XboxLiveHelper.context = null;
      XboxLiveHelper.cookieStore = null;
      XboxLiveHelper.cadenaWebAchievements = "";
      XboxLiveHelper.cadenaWebFriends = "";
    }
    Bundle extras = getIntent().getExtras();
    imageLoader = new RemoteImageLoader(getBaseContext(), true);
    if (extras != null) {
      ID = extras.getString("ID");
      FRIENDID = extras.getString("FRIENDID");
      FRIENDNICK = extras.getString("FRIENDNICK");
      FRIENDGAME = extras.getString("FRIENDGAME");
      if (extras.getString("friends") != null) {
        if (extras.getString("friends").equals("YES")) {
          friendsEntry = true;
        }
      }
    }

    setContentView(R.layout.trofeos_psn);
    // The adapter gets this same list, so setItems refills it in place and then notifies the
    // adapter.
    listGames = new ArrayList<PsnData>();
    m_adapter = new IconListViewAdapter(this,
        R.layout.psn_game_row, listGames);
    setListAdapter(m_adapter);
    getListView().setOnItemClickListener(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with onEndSession in onStop.
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    FlurryAgent.onPageView();
    // The helper is built again on a later onStart only while the list is still empty (its fetch
    // was stopped or failed), so settings changed meanwhile are read.
    if (psn == null || listGames.isEmpty()) {
      SharedPreferences app_preferences =
          PreferenceManager.getDefaultSharedPreferences(this);
      username = app_preferences.getString("psnLogin", "");
      password = app_preferences.getString("psnPassword", "");
      lang = app_preferences.getString("listPref", "1");
      // Release strings starting with "1.5" get an error alert with code -3 instead of a fetch.
      if (!Build.VERSION.RELEASE.startsWith("1.5")) {
        // The helper keeps its session for a game's trophy list (mode 1), so it gets that mode as
        // it is built.
        psn = new PSNUsaHelper(username, password, communicatorListener,
            ID != null && ID.length() > 0 && (FRIENDGAME == null || FRIENDGAME.length() == 0) ? 1 : 0);
        // Picks the helper's myRunner mode from the extras. FRIENDGAME wins over ID (mode 5, else
        // 1), then the friends list (2), then FRIENDID alone (4). With none of these, myRunner
        // keeps the mode it was built with.
        if (ID != null && ID.length() > 0 || FRIENDGAME != null && FRIENDGAME.length() > 0) {
          if (FRIENDGAME != null && FRIENDGAME.length() > 0) {
            psn.myRunner = 5;
            psn.FRIENDGAME = FRIENDGAME;
            psn.FRIENDID = FRIENDID;
            psn.FRIENDNICK = FRIENDNICK;
          } else {
            psn.myRunner = 1;
          }
          psn.ID = ID;
        } else if (friendsEntry) {
          psn.myRunner = 2;
        } else if (FRIENDID != null && FRIENDID.length() > 0) {
          psn.myRunner = 4;
          psn.FRIENDID = FRIENDID;
          psn.FRIENDNICK = FRIENDNICK;
        }

        // No fetch starts while a dialog is showing or when the helper already reports being
        // logged in; any exception shows the connection error alert with code -2.
        try {
          if ((dialog == null || !dialog.isShowing())
              && psn != null && !psn.isLoggedIn()) {
            startThread();
          }
        } catch (Exception e) {
          messageHandler.errorDisplay("Connection to Playstation.com not Available. Please, try again later.", -2);
        }
      } else {
        messageHandler.errorDisplay("We are truly sorry.\n\n" +
            "This functionality is only available for devices with " +
            "Android 1.6 and superior.\n\n" +
            "We are trying to find workarounds for bugs in Android 1.5 Devices and their lack of memory.", -3);
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopThread();
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    FlurryAgent.onEndSession(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Fills the header and replaces the list contents. Screens reached by a row tap (ID set, or
   * FRIENDID set without FRIENDGAME) read the header from the intent extras; the friends list and
   * the user's games list (ID "") take it from the last fetched item instead.
   */
  public void setItems(final ArrayList<PsnData> items) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    CharSequence styledText;
    // Example: the games list has ID "" and friendsEntry false, so it goes to the else branch; a
    // game's trophy screen has ID "42", so it uses the extras.
    if (!friendsEntry && (ID == null || ID.length() != 0)) {
      if ((ID != null && ID.length() > 0) || 
          (!(FRIENDID == null) && FRIENDID.length() > 0 && (FRIENDGAME == null || FRIENDGAME.length() == 0))) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
          styledText = Html.fromHtml(extras.getString("psnId"));
          builder.append(styledText);
          textView = (TextView) findViewById(R.id.PsnHeader);
          textView.setText(builder);
          TextView textLevel = (TextView) findViewById(R.id.Level);
          if (ID != null && ID.length() > 0) {
            textLevel.setText(extras.getString("psnPercentage") + "%");
          } else {
            // The friend header shows level and percentage; a psnPercentage of "40%" becomes "40"
            // and then "Level: 5 ( 40% )", so the sign is not doubled.
            String percentage = extras.getString("psnPercentage").replace("%", "");
            textLevel.setText("Level: " + extras.getString("psnLevel") + " ( " + percentage + "% )");
          }
          TextView textPlat = (TextView) findViewById(R.id.PlatNum);
          textPlat.setText(extras.getString("psnPlatinum"));
          TextView textGold = (TextView) findViewById(R.id.GoldNum);
          textGold.setText(extras.getString("psnGold"));
          TextView textSilver = (TextView) findViewById(R.id.SilverNum);
          textSilver.setText(extras.getString("psnSilver"));
          TextView textBronze = (TextView) findViewById(R.id.BronzeNum);
          textBronze.setText(extras.getString("psnBronze"));
        }
      }
    } else {
      // Requires a non-empty list, whose last element is the summary record for the header.
      PsnData pd = items.get(items.size() - 1);
      styledText = Html.fromHtml(pd.getPsnId());
      builder.append(styledText);
      textView = (TextView) findViewById(R.id.PsnHeader);
      textView.setText(builder);
      TextView textLevel = (TextView) findViewById(R.id.Level);
      if ((ID != null && ID.length() > 0) ||
          (FRIENDID != null && FRIENDID.length() > 0)) {
        // A FRIENDID reaching this branch gets the bare percentage; otherwise level and percentage
        // are shown together.
        textLevel.setText(pd.getPsnPercentage() + "%");
      } else {
        textLevel.setText("Level: " + pd.getPsnLevel() + " ( " +
            pd.getPsnPercentage() + " )");
      }
      TextView textPlat = (TextView) findViewById(R.id.PlatNum);
      textPlat.setText(pd.getPsnPlatinum());
      TextView textGold = (TextView) findViewById(R.id.GoldNum);
      textGold.setText(pd.getPsnGold());
      TextView textSilver = (TextView) findViewById(R.id.SilverNum);
      textSilver.setText(pd.getPsnSilver());
      TextView textBronze = (TextView) findViewById(R.id.BronzeNum);
      textBronze.setText(pd.getPsnBronze());
      // Removed so the summary is not drawn as a row; this changes the list the caller passed in.
      items.remove(items.size() - 1);
    }
    listGames.clear();
    listGames.addAll(items);
    m_adapter.notifyDataSetChanged();
  }

  /**
   * The reference is cleared even when the thread is not alive, so startThread always builds a new
   * one.
   */
  private void stopThread() {
    if (thread != null) {
      if (thread.isAlive()) {
        thread.interrupt();
      }
      thread = null;
    }
  }

  /**
   * At most one live worker at a time; the helper itself is the Runnable, so its state carries
   * over between runs.
   */
  private void startThread() {
    if ((thread == null || !thread.isAlive()) && psn != null) {
      thread = new Thread(psn, "PSN Thread");
      thread.start();
    }
  }

  /**
   * Reads until end of stream, 4096 bytes at a time, and returns them decoded with the platform
   * default charset. An empty stream gives "". The stream is left open.
   */
  public static String ReadInputStream(final InputStream in) throws IOException {
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    final byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) != -1;) {
      stream.write(b, 0, n);
    }
    return stream.toString();
  }

  public void onCancel(DialogInterface dialogInterface) {
    thread.interrupt();
  }

  /* Inner Classes */
  private final class PsnHelperListener implements PSNUsaHelper.Listener {
    public void onStarted(PSNUsaHelper source) {
      if (source == psn) {
        Message.obtain(messageHandler, MESSAGE_STARTED).sendToTarget();
      }
    }

    public void onFinished(PSNUsaHelper source, ArrayList<PsnData> items) {
      if (source == psn) {
        Message.obtain(messageHandler, MESSAGE_FINISED, items)
            .sendToTarget();
      }
    }

    public void onStatus(PSNUsaHelper source, int resourceId) {
      if (source == psn) {
        Message.obtain(messageHandler, MESSAGE_STATUS, resourceId, 0)
            .sendToTarget();
      }
    }

    public void onError(PSNUsaHelper source, int errorCode, Throwable throwable) {
      if (source == psn) {
        Message.obtain(messageHandler, MESSAGE_ERROR, errorCode, 0, throwable)
            .sendToTarget();
      }
    }
  }

  /**
   * Draws rows from the same list object as listGames. The row's image URL and texts depend on
   * which level this screen shows.
   */
  public class IconListViewAdapter extends ArrayAdapter<PsnData> {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    CharSequence styledText = "";

    public IconListViewAdapter(Context context, int textViewResourceId,
        ArrayList<PsnData> items) {
      super(context, textViewResourceId, items);
      this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      // Reuses the recycled row view when there is one and inflates a new row only otherwise.
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.psn_game_row, null);
      }
      PsnData o = items.get(position);
      // Rows with a null item, image or id, or an id of "0", are returned without their views
      // being filled.
      if (o != null && o.getPsnImage() != null && o.getPsnId() != null && !o.getPsnId().equals("0")) {
        TextView tt = (TextView) v.findViewById(R.id.row_abovetext);
        TextView nt = (TextView) v.findViewById(R.id.row_belowtext);
        ImageView im = (ImageView) v.findViewById(R.id.icon_game);
        if (im != null) {
          // Game trophy rows use the image URL as given, with its host rewritten; game rows and
          // friend game rows prepend STARTIMG. The avatar prefix is reached only when ID and
          // FRIENDID are both null.
          if (ID != null && ID.length() > 0) {
            imageLoader.loadImage(o.getPsnImage().
                replace("www.us.playstation.com", "us.playstation.com"), im);
          } else if ((ID != null && ID.length() == 0) || FRIENDID != null) {
            imageLoader.loadImage(StringsPSNLive.STARTIMG + o.getPsnImage(), im);
          } else if (friendsEntry) {
            imageLoader.loadImage(StringsPSNLive.STARTFRIAVATAR + o.getPsnImage(), im);
          }
        }
        if (tt != null) {
          // Lower text is the bare percentage for trophies, counts plus level for friends, and
          // counts plus percentage for games. Each is labelled in English when lang is "1" and in
          // Spanish otherwise.
          if (ID != null && ID.length() > 0) {
            styledText = Html.fromHtml(o.getPsnPercentage());
          } else if (friendsEntry) {
            if (lang.equals("1")) {
              styledText = Html.fromHtml("<B>P: </b>" +
                  o.getPsnPlatinum() + " <B>G: </b>" +
                  o.getPsnGold() + " <B>S: </b>" +
                  o.getPsnSilver() + " <B>B: </b>" +
                  o.getPsnBronze() + " <B>Level: </b>" +
                  o.getPsnLevel());
            } else {
              styledText = Html.fromHtml("<B>Pt: </b>" +
                  o.getPsnPlatinum() + " <B>O: </b>" +
                  o.getPsnGold() + " <B>P: </b>" +
                  o.getPsnSilver() + " <B>B: </b>" +
                  o.getPsnBronze() + " <B>Nivel: </b>" +
                  o.getPsnLevel());
            }
          } else {
            if (lang.equals("1")) {
              styledText = Html.fromHtml("<B>P: </b>" +
                  o.getPsnPlatinum() +
                  " <B>G: </b>" +
                  o.getPsnGold() +
                  " <B>S: </b>" +
                  o.getPsnSilver() +
                  " <B>B: </b>" +
                  o.getPsnBronze() + " <B>Perc.: </b>"
                  + o.getPsnPercentage() + "%");
            } else {
              styledText = Html.fromHtml("<B>Pt: </b>" +
                  o.getPsnPlatinum() +
                  " <B>O: </b>" +
                  o.getPsnGold() +
                  " <B>P: </b>" +
                  o.getPsnSilver() +
                  " <B>B: </b>" +
                  o.getPsnBronze() +
                  " <B>Pct: </b>" +
                  o.getPsnPercentage() + "%");
            }
          }

          nt.setText(styledText);
          // For friends and trophies the name is green when isConseguido is true and red
          // otherwise; game rows show it unstyled.
          if (friendsEntry || (ID != null && ID.length() > 0)) {
            if (o.isConseguido()) {
              styledText =
                  Html.fromHtml("<font color=\"#4DEB17\"><B>" +
                      o.getPsnId() + "</font></b>");
            } else {
              styledText =
                  Html.fromHtml("<font color=\"#FF0000\"><B>" +
                      o.getPsnId() + "</font></b>");
            }
          } else {
            styledText = Html.fromHtml(o.getPsnId());
          }
          tt.setText(styledText);
        }
      }
      return v;
    }

    /**
     * Same list object as listGames, given in the constructor.
     */
    private ArrayList<PsnData> items;
  }

  /**
   * Turns worker messages into UI changes on the main thread.
   */
  private final class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_STARTED:
          // The user's own screens show progress on the GroupPSNTab group, and friend screens use
          // the GroupPSNFriendsTab group, as onItemClick starts these screens inside those groups.
          if (!friendsEntry && (FRIENDID == null || FRIENDID.length() <= 0) &&
              (FRIENDGAME == null || FRIENDGAME.length() <= 0)) {
            if (lang.equals("1")) {
              dialog =
                  ProgressDialog.show(
                      GroupPSNTab.group, "",
                      "Accessing your PlayStation Network account data.",
                      true, true, PsnIntroScreen.this);
            } else {
              dialog =
                  ProgressDialog.show(GroupPSNTab.group, "",
                      "Accediendo a tu cuenta de PlayStation Network.", true,
                      true, PsnIntroScreen.this);
            }
          } else {
            if (lang.equals("1")) {
              dialog =
                  ProgressDialog.show(GroupPSNFriendsTab.group, "",
                      "Accessing your PlayStation Network account data.", true,
                      true, PsnIntroScreen.this);
            } else {
              dialog =
                  ProgressDialog.show(GroupPSNFriendsTab.group, "",
                      "Accediendo a tu cuenta de PlayStation Network.", true,
                      true, PsnIntroScreen.this);
            }
          }
          break;
        case MESSAGE_FINISED:
          if (dialog != null) {
            dialog.dismiss();
          }
          setItems((ArrayList<PsnData>) msg.obj);
          break;
        case MESSAGE_STATUS:
          dialog.setMessage(getString(msg.arg1));
          break;
        case MESSAGE_ERROR:
          dialog.dismiss();
          // Clears the helper's static session so the next helper starts without the old client
          // and cookies.
          PSNUsaHelper.httpClient = null;
          PSNUsaHelper.context = null;
          PSNUsaHelper.cookieStore = null;
          // Helper code -2 shows the agreement notice and -1 the login error, both with code -1;
          // any other code shows the connection error with -2.
          switch (msg.arg1) {
            case -2:
              errorDisplay("IMPORTANT!\n\nSony has changed it's End User " +
                  "Agreement (EULA). You need to log into PlayStation Network " +
                  "website ( http://us.playstationc.com ) and accept it.", -1);
              break;
            case -1:
              errorDisplay("Login Error\nPlease, check that your sign-in ID (email)" +
                  " and Password are correct.", -1);
              break;
          default:
            errorDisplay("Connection to Playstation.com not Available. " +
                "Please, try again later.", -2);
            break;
          }
          break;
      }
    }
    
    /**
     * Builds an alert on the matching tab group whose positive button opens Preferences. Any
     * exception while building or showing it is dropped, and then no alert appears.
     */
    private void errorDisplay (final String errorText, final int errorCode) {
      try
      {
        AlertDialog.Builder builder;
        if (friendsEntry) {
          builder =
              new AlertDialog.Builder(GroupPSNFriendsTab.group).setMessage(
                  errorText).setTitle("ERROR").setIcon(
                  android.R.drawable.ic_dialog_alert);
        } else {
          builder =
              new AlertDialog.Builder(GroupPSNTab.group).setMessage(errorText)
                  .setTitle("ERROR").setIcon(
                      android.R.drawable.ic_dialog_alert);
        }
        builder = builder.setPositiveButton("Change Preferences",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // errorCode is used as the request code. The codes passed here are negative, and
                // Android delivers no result for a negative request code.
                startActivityForResult(new Intent(PsnIntroScreen.this,
                    Preferences.class), errorCode);
              }
            }).setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
        dialog = builder.create();
        dialog.show();
      }
      catch (Exception e)
      {
      }
    }
  }

  private ArrayList<PsnData> listGames;
  private IconListViewAdapter m_adapter;

  /**
   * Opens the next level in the same activity class, passing the tapped item's fields as extras.
   */
  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    // && binds tighter than ||, so taps navigate from the games list (except items whose id is
    // "0"), the friends list, or a friend's games. A game's own trophy list (ID non-empty) is a
    // leaf.
    if ((ID != null && ID.length() == 0 && 
        !((PsnData) parent.getItemAtPosition(position)).getPsnId().equals("0") || 
        friendsEntry || 
        FRIENDID != null && FRIENDID.length() > 0)) {
      Intent i = new Intent(getBaseContext(), PsnIntroScreen.class);
      i.putExtra("psnImage", ((PsnData) parent.getItemAtPosition(position)).getPsnImage());
      i.putExtra("psnId", ((PsnData) parent.getItemAtPosition(position)).getPsnId());
      i.putExtra("psnBronze", ((PsnData) parent.getItemAtPosition(position)).getPsnBronze());
      i.putExtra("psnSilver", ((PsnData) parent.getItemAtPosition(position)).getPsnSilver());
      i.putExtra("psnGold", ((PsnData) parent.getItemAtPosition(position)).getPsnGold());
      i.putExtra("psnPlatinum", ((PsnData) parent.getItemAtPosition(position)).getPsnPlatinum());
      i.putExtra("psnPercentage", ((PsnData) parent.getItemAtPosition(position)).getPsnPercentage());
      i.putExtra("psnLevel", ((PsnData) parent.getItemAtPosition(position)).getPsnLevel());
      View view2;
      // From a friend's games, the item's psnId becomes FRIENDGAME and its level value becomes ID.
      // From the friends list, the level value becomes FRIENDID and psnId becomes FRIENDNICK.
      if (FRIENDID != null && FRIENDID.length() > 0) {
        i.putExtra("FRIENDGAME", ((PsnData) parent.getItemAtPosition(position)).getPsnId());
        i.putExtra("FRIENDID", FRIENDID);
        i.putExtra("FRIENDNICK", FRIENDNICK);
        i.putExtra("ID", ((PsnData) parent.getItemAtPosition(position)).getPsnLevel());
      } else if (friendsEntry) {
        i.putExtra("FRIENDID", ((PsnData) parent.getItemAtPosition(position)).getPsnLevel());
        i.putExtra("FRIENDNICK", ((PsnData) parent.getItemAtPosition(position)).getPsnId());
      }
      // The user's own screens use the GroupPSNTab group, and friend screens use the
      // GroupPSNFriendsTab group. Each uses one fixed id with CLEAR_TOP, so the manager starts the
      // new intent in place of the activity held under that id.
      if (!friendsEntry && (FRIENDID == null || FRIENDID.length() <= 0)) {
        i.putExtra("ID", ((PsnData) parent.getItemAtPosition(position)).getPsnLevel());
        view2 = GroupPSNTab.group.getLocalActivityManager()
            .startActivity("show_achievements", 
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        GroupPSNTab.group.replaceView(view2);
      } else {
        view2 = GroupPSNFriendsTab.group.getLocalActivityManager()
            .startActivity("show_friend_achievements",
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        GroupPSNFriendsTab.group.replaceView(view2);
      }
    }
  }  
  
  @Override
  public void onBackPressed() {
    if (FRIENDID != null && FRIENDID.length() > 0) {
      GroupPSNFriendsTab.group.back();
    } else if (ID != null && ID.length() > 0) {
      GroupPSNTab.group.back();
    } else {
      finish();
    }
  }
  
  @Override
  public void onLowMemory() {
    // Drops cached row images before the platform handling.
    imageLoader.clearImageCache();
    super.onLowMemory();
  }
}
