/*
 * Shows one list screen for an Xbox Live account, in a mode picked from the intent extras: a list
 * of games, one game's achievements, a friend list, messages, a friend's games, or a friend's
 * achievements in one game. onStart builds an XboxLiveHelper from the preferences and the extras
 * and runs it on a background thread. The helper reports through XboxLiveHelperListener, which
 * posts Messages to MessageHandler so that dialogs and the list are changed on the UI thread.
 * setItems fills the header and the shared listGames, which IconListViewAdapter draws in the
 * current mode. A click on a row opens a nested copy of this screen inside a tab group's local
 * activity manager, or reads a message on an AsyncTask.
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
import android.os.AsyncTask;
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
import com.torleto.datatypes.XblData;
import com.torleto.helpers.PSNUsaHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.TDJBrowser;
import com.torleto.helpers.XboxLiveHelper;
import com.torleto.helpers.tabs.GroupXBLFriendsTab;
import com.torleto.helpers.tabs.GroupXBLMessTab;
import com.torleto.helpers.tabs.GroupXBLTab;

import java.util.ArrayList;

/**
 * The activity is its own row-click listener and also the cancel listener of its progress dialog,
 * so cancelling that dialog reaches onCancel.
 */
public class XLiveIntroScreen extends ListActivity implements
		DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	/**
	 * Both are read from the default preferences in onStart, each time a new helper is built.
	 */
	private String username = "", password = "";
	/**
	 * This same list object backs m_adapter, so it is refilled in place and never reassigned.
	 * While it is empty, the next onStart builds a new helper and loads again.
	 */
	private ArrayList<XblData> listGames;
	private IconListViewAdapter m_adapter;
	
	private TextView textView;
	
	// Lectura, dandole valores a través de intent
	private String ID = "";
	private String FRIENDID = "";
	private String FRIENDGAME = "";
	/**
	 * At most one of these flags is set, because onCreate tests "friends" before "mail" in an
	 * else-if.
	 */
	private boolean friendsEntry = false;
	private boolean mailEntry = false;
	/**
	 * "1" selects the English texts, and any other value selects the Spanish texts.
	 */
	private String lang = "1";
	
    /**
     * One loader serves the header icon and every row icon. Its cache is cleared in onLowMemory.
     */
    RemoteImageLoader imageLoader;

    /**
     * These are the Message.what codes that pass from the helper's thread to MessageHandler.
     */
    private static final int MESSAGE_STARTED = 0;
    private static final int MESSAGE_FINISED = 1;
    private static final int MESSAGE_STATUS = 2;
    private static final int MESSAGE_ERROR = 3;
    private static final int MESSAGE_FINISHED_AVATAR = 99;

    /**
     * Holds whichever dialog is current (progress, error or mail). onStart will not start a load
     * while it is showing, and onStop dismisses it.
     */
    private AlertDialog dialog;
    private XboxLiveHelper xbl;
    /**
     * Runs xbl as its Runnable. At most one live thread is kept, and stopThread clears it.
     */
    private Thread thread;
    private final MessageHandler messageHandler = new MessageHandler();
    /**
     * Calls from any helper other than the current xbl are dropped, so a helper replaced by a
     * later onStart cannot change this screen.
     */
    private final XboxLiveHelper.Listener communicatorListener = new XboxLiveHelperListener();
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Whenever PSNUsaHelper holds a client, its static client, context and cookie store are
		// set to null here.
		if (PSNUsaHelper.httpClient != null) {
			PSNUsaHelper.httpClient = null;
			PSNUsaHelper.context = null;
			PSNUsaHelper.cookieStore = null;
		}
		// Obtenemos la forma de visualización y recibimos el primer Extra
		// bundle
		Bundle extras = getIntent().getExtras();

		// Has it been called to show achievements of a specific game, like show
		// earned and more?
		if (extras != null) {
			// Bundle.getString returns null for a missing key, so these fields can become null
			// even though they start as "". Later checks therefore test for null before length.
			ID = extras.getString("ID");
			FRIENDID = extras.getString("FRIENDID");
			FRIENDGAME = extras.getString("FRIENDGAME");

			// When both extras say "YES", friends wins and mailEntry stays false.
			if (extras.getString("friends") != null
					&& extras.getString("friends").equals("YES")) {
				friendsEntry = true;
			} else if (extras.getString("mail") != null
					&& extras.getString("mail").equals("YES")) {
				mailEntry = true;
			}
		}

		imageLoader = new RemoteImageLoader(getBaseContext(), true);
		setContentView(R.layout.logros_xbl);

		// The adapter is bound to the empty list before any data exists. Rows appear only after
		// setItems refills listGames.
		listGames = new ArrayList<XblData>();
		m_adapter = new IconListViewAdapter(this, R.layout.psn_game_row,
				listGames);
		setListAdapter(m_adapter);

		getListView().setOnItemClickListener(this);
	}

	protected void onStart() {
		super.onStart();
		// A session opens on each start and closes in onStop, so the two calls stay paired.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		FlurryAgent.onPageView();
		// The helper is created on the first start, and again on a later onStart while the list is
		// still empty (its load was stopped or failed), with the preferences read anew.
		if (xbl == null || listGames.isEmpty()) {
			// Missing keys fall back to empty credentials and to language "1".
			SharedPreferences app_preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			username = app_preferences.getString("xboxLogin", "");
			password = app_preferences.getString("xboxPassword", "");
			lang = app_preferences.getString("listPref", "1");

			// A release string beginning with "1.5" never loads data. It shows the error with code
			// -3 instead, whose positive button opens Preferences.
			if (Build.VERSION.RELEASE.startsWith("1.5") == false) {

				// The helper keeps its session for own achievements (mode 1), so it gets that mode as
				// it is built.
				xbl = new XboxLiveHelper(username, password, communicatorListener,
						ID != null && ID.length() > 0 && (FRIENDGAME == null || FRIENDGAME.length() == 0) ? 1 : 0);
				xbl.lang = lang;
				// Picks the helper's myRunner from the extras. ID with FRIENDGAME gives 5 (a
				// friend's game), and ID alone gives 1. friends=YES gives 2, mail=YES gives 3, and
				// FRIENDID alone gives 4. With none of these, myRunner keeps the mode it was built
				// with.
				if (ID != null && ID.length() > 0) {
					xbl.ID = ID;
					if (FRIENDGAME != null && FRIENDGAME.length() > 0) {
						xbl.myRunner = 5;
						xbl.FRIENDGAME = FRIENDGAME;
						xbl.FRIENDID = FRIENDID;
					} else {
						xbl.myRunner = 1;
					}
				} else if (friendsEntry) {
					xbl.myRunner = 2;
				} else if (mailEntry) {
					xbl.myRunner = 3;
				} else if (FRIENDID != null && FRIENDID.length() > 0) {
					xbl.myRunner = 4;
					// Mode 4 gets only FRIENDID. ID stays unset on the helper.
					xbl.FRIENDID = FRIENDID;
				}

				try {
					// The thread starts only when no dialog is on screen and the newly built
					// helper reports that it is not logged in. Otherwise this start loads nothing.
					if (dialog == null || dialog.isShowing() == false) {
						if (xbl != null) {
							if (xbl.isLoggedIn() == false) {
								startThread();
							}
						}
					}

				} catch (Exception e) {

					// Any exception here clears the static session fields of XboxLiveHelper, the
					// same reset MESSAGE_ERROR does, and then shows the generic error with code
					// -2.
					XboxLiveHelper.httpClient = null;
					XboxLiveHelper.context = null;
					XboxLiveHelper.cookieStore = null;
					XboxLiveHelper.cadenaWebAchievements = "";
					XboxLiveHelper.cadenaWebFriends = "";

					messageHandler
							.errorDisplay(
									"Connection to Xbox Live not Available. Please, try again later.",
									-2);
				}
			} else {
				messageHandler
						.errorDisplay(
								"We are truly sorry.\n\nThis functionality is only available for devices with Android 1.6 and superior.\n\nWe are trying to find workarounds for bugs in Android 1.5 Devices and their lack of memory.",
								-3);
			}
		}
	}

	/**
	 * Fills the header and the list. The header comes from the launching intent's extras when the
	 * screen is neither the friend list nor mail, ID is not "", and FRIENDGAME is set or FRIENDID
	 * is empty. Otherwise the last element of items is a header record. For example, ID "123" with
	 * no FRIENDID takes the extras branch, while ID "" takes the last-item branch. If ID is null
	 * the extras branch is chosen, but its inner test fails, so the header is left unchanged.
	 */
	public void setItems(ArrayList<XblData> items) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		CharSequence styledText;
		// Actualizamos la información de la cabecera:
		if (!friendsEntry && !mailEntry
				&& (ID == null || ID.length() != 0)
				&& (FRIENDID == null || FRIENDID.length() <= 0
						|| FRIENDGAME != null && FRIENDGAME.length() != 0)) {
			if (ID != null && ID.length() > 0) {
				Bundle extras = getIntent().getExtras();

				if (extras != null) {

					styledText = Html.fromHtml(extras.getString("juego"));

					builder.append(styledText);
					textView = (TextView) findViewById(R.id.head_abovetext);
					textView.setText(builder);
					ImageView icon = (ImageView) findViewById(R.id.icon_gamer);

					imageLoader.loadImage(extras.getString("imagen"), icon);

					TextView textPunt = (TextView) findViewById(R.id.head_belowtext);
					textPunt.setText(extras.getString("puntuacion") + " , "
							+ extras.getString("logros"));

				}
			}
		} else {

			// On this path items must hold at least one element. The last one supplies the header
			// title, icon and score, and is removed before the copy below.
			XblData pd = items.get(items.size() - 1);

			styledText = Html.fromHtml(pd.getTitulo());

			builder.append(styledText);
			textView = (TextView) findViewById(R.id.head_abovetext);
			textView.setText(builder);

			ImageView icon = (ImageView) findViewById(R.id.icon_gamer);

			if (pd.getImagen() != null && pd.getImagen().startsWith("http")) {
				imageLoader.loadImage(pd.getImagen(), icon);
			}
			TextView textPunt = (TextView) findViewById(R.id.head_belowtext);
			textPunt.setText("Gamerscore: " + pd.getTexto());

			items.remove(items.size() - 1);

		}

		// The list is copied into listGames rather than swapped for a new one, because the adapter
		// keeps a reference to listGames.
		listGames.clear();
		listGames.addAll(items);
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * The thread is stopped and the dialog dismissed, so no Message from this load can arrive
	 * later to touch a dialog that is no longer shown.
	 */
	protected void onStop() {
		super.onStop();
		stopThread();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		FlurryAgent.onEndSession(this);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void stopThread() {

		if (thread != null) {
			if (thread.isAlive()) {
				// Interrupt only raises the thread's flag or wakes a blocking call. The helper's
				// run loop decides whether it stops.
				thread.interrupt();
			}
			// Dropping the reference lets startThread create a new thread on the next start.
			thread = null;
		}
	}

	private void startThread() {
		if (thread == null || !thread.isAlive()) {

			if (xbl != null) {

				thread = new Thread(xbl, "XBL Thread");
				thread.start();
			}
		}
	}

	// Interfaz de los Eventos
	public void onCancel(DialogInterface dialog) {
		// The progress dialog is created as cancelable with this activity as its listener, so a
		// back press on it interrupts the load.
		thread.interrupt();
	}

	// Listener Interface for XboxLive Thread
	private final class XboxLiveHelperListener implements XboxLiveHelper.Listener {
		/**
		 * Each callback here runs on the helper's thread, so it only posts a Message and leaves
		 * the UI work to MessageHandler.
		 */
		public void onStarted(XboxLiveHelper source) {
			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_STARTED).sendToTarget();
			}
		}

		/**
		 * The result list travels as msg.obj and is cast back to ArrayList<XblData> in
		 * handleMessage.
		 */
		public void onFinished(XboxLiveHelper source, ArrayList<XblData> friends) {
			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_FINISED, friends)
						.sendToTarget();
			}
		}

		/**
		 * resourceId travels in arg1 and is shown as a string resource in the progress dialog.
		 */
		public void onStatus(XboxLiveHelper source, int resourceId) {
			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_STATUS, resourceId, 0)
						.sendToTarget();
			}
		}

		public void onError(XboxLiveHelper source, int errorCode,
				Throwable error) {
			if (source == xbl) {

				Message.obtain(messageHandler, MESSAGE_ERROR, errorCode, 0,
						error).sendToTarget();
			}
		}

		@Override
		public void onAvatar(XboxLiveHelper source, XblData avatarGamer) {
			if (source == xbl) {

				Message.obtain(messageHandler, MESSAGE_FINISHED_AVATAR,
						avatarGamer).sendToTarget();
			}
		}
	}

	// Listener Interface for the XboxLive Activity itself
	private final class MessageHandler extends Handler {

		/**
		 * The error dialog's parent is the friends tab group when friendsEntry is set, and the
		 * main tab group otherwise, mail included. Any exception while it is built or shown is
		 * swallowed, so no dialog appears.
		 */
		private void errorDisplay(String texto, int errorCode) {

			try {
				AlertDialog.Builder builder = null;
				if (friendsEntry == true) {
					builder = new AlertDialog.Builder(GroupXBLFriendsTab.group)
							.setMessage(texto).setTitle("ERROR")
							.setIcon(android.R.drawable.ic_dialog_alert);
				} else {

					builder = new AlertDialog.Builder(GroupXBLTab.group)
							.setMessage(texto).setTitle("ERROR")
							.setIcon(android.R.drawable.ic_dialog_alert);
				}
				// errorCode is reused as the request code. Code 302 opens TDJBrowser at a fixed
				// page, and every other code opens Preferences.
				builder = builder.setPositiveButton("Change Preferences",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								if (errorCode == 302) {
									Intent i = new Intent(XLiveIntroScreen.this,
											TDJBrowser.class);
									i.putExtra(
											"url",
											"http://live.xbox.com/es-ES/profile/Achievements/ViewAchievementSummary.aspx");
									startActivityForResult(i, errorCode);

								} else {
									startActivityForResult(new Intent(
											XLiveIntroScreen.this,
											Preferences.class), errorCode);
								}
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Stored in the field so that onStop can dismiss it.
				dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
			}// End Try
		}

		/**
		 * Runs on the UI thread, because this Handler is created with the activity on that thread.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Picks the tab group that owns the progress dialog. Friend screens (friendsEntry, or
			// a non-empty FRIENDID or FRIENDGAME) use the friends group, mail uses the message
			// group, and all others use the main group. For example, a friend's game screen has
			// FRIENDID and FRIENDGAME set, so it uses the friends group.
			case MESSAGE_STARTED:

				if (friendsEntry || FRIENDID != null && FRIENDID.length() > 0
						|| FRIENDGAME != null && FRIENDGAME.length() > 0) {
					if (lang.equals("1")) {
						dialog = ProgressDialog.show(GroupXBLFriendsTab.group,
								"",
								"Accessing your Xbox Live account data.",
								true, true, XLiveIntroScreen.this);
					} else {
						dialog = ProgressDialog.show(GroupXBLFriendsTab.group,
								"", "Accediendo a tu cuenta de Xbox Live.",
								true, true, XLiveIntroScreen.this);
					}

				} else if (mailEntry) {
					if (lang.equals("1")) {
						dialog = ProgressDialog.show(GroupXBLMessTab.group,
								"",
								"Accessing your Xbox Live account data.",
								true, true, XLiveIntroScreen.this);
					} else {
						dialog = ProgressDialog.show(GroupXBLMessTab.group,
								"", "Accediendo a tu cuenta de Xbox Live.",
								true, true, XLiveIntroScreen.this);
					}

				} else {
					if (lang.equals("1")) {
						dialog = ProgressDialog.show(GroupXBLTab.group, "",
								"Accessing your Xbox Live account data.", true,
								true, XLiveIntroScreen.this);
					} else {
						dialog = ProgressDialog.show(GroupXBLTab.group, "",
								"Accediendo a tu cuenta de Xbox Live.", true,
								true, XLiveIntroScreen.this);
					}

				}
				break;
			// A null result only dismisses the dialog. listGames then stays empty, so the next
			// onStart loads again.
			case MESSAGE_FINISED:
				if (dialog != null)
					dialog.dismiss();
				// setItems runs only when a result arrived, so a null result leaves the header and
				// the list as they were.
				if (msg.obj != null) {
					setItems((ArrayList<XblData>) msg.obj);
				}
				break;
			// This relies on MESSAGE_STARTED having set dialog first.
			case MESSAGE_STATUS:
				dialog.setMessage(getString(msg.arg1));
				break;
			// The static session of XboxLiveHelper is cleared before the error text is chosen,
			// whatever the error code.
			case MESSAGE_ERROR:

				dialog.dismiss();
				XboxLiveHelper.httpClient = null;
				XboxLiveHelper.context = null;
				XboxLiveHelper.cookieStore = null;
				XboxLiveHelper.cadenaWebAchievements = "";
				XboxLiveHelper.cadenaWebFriends = "";

				// Codes -98, -99, -1 and 302 each have their own text. Every other code falls to
				// the default.
				switch (msg.arg1) {
				case -98: {

					if (lang.equals("1")) {
						errorDisplay(
								"New Terms of Service.\n\nMicrosoft has changed the terms of service of Xbox Live and it requieres you log into www.xbox.com and accept the new TOS.\nAfter that you will be able to use this application without problems.",
								-98);
					} else {
						errorDisplay(
								"Condiciones de uso actualizadas. \n\nMicrosoft ha cambiado las condiciones de uso del servicio de Xbox Live y requiere que en su web entres y los aceptes.\nUna vez aceptados podrás utilizar esta aplicación sin problemas.",
								-98);
					}
					break;
				}
				case -99: {

					if (lang.equals("1")) {
						errorDisplay(
								"Microsoft thinks that you don't have an Xbox Live User Account, even after login with your username and password.\n\nPlease, log into http://www.xbox.com and create it or contact with Microsoft to fix your Live user.",
								-99);
					} else {
						errorDisplay(
								"Microsoft dice que no tienes un usuario de Xbox Live, incluso tras logarme de forma exitosa. \n\nPor favor, entra en http://www.xbox.com y crea un usuario o ponte en contacto con el servicio técnico de Xbox Live para que arreglan tu usuario ya existente.",
								-99);
					}
					break;
				}
				case -1: {

					if (lang.equals("1")) {
						errorDisplay(
								"Login Error\nPlease, check that your sign-in ID (email) and Password are correct.",
								-1);
					} else {
						errorDisplay(
								"Error de Login\nPor favor, comprueba tu usuario (email) y tu password de Xbox Live.",
								-1);
					}
					break;
				}
				case 302: {
					errorDisplay("Error 302.", 302);
					break;
				}
				// Any unlisted code, such as 500, shows the generic text under code -2, so its
				// positive button opens Preferences.
				default:
					errorDisplay(
							"Connection to Xbox Live not Available. Please, try again later.",
							-2);
				}
				break;

			}
		}
	};

	// Adaptador de los iconos
	public class IconListViewAdapter extends ArrayAdapter<XblData> {

		/**
		 * This is the same list object as listGames, so getView reads what setItems copied in.
		 */
		private ArrayList<XblData> items;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		/**
		 * Reassigned for each row before use. It is a field only so that it can be shared across
		 * the branches below.
		 */
		CharSequence styledText = "";

		public IconListViewAdapter(Context context, int textViewResourceId,
				ArrayList<XblData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A recycled row view is reused. Otherwise a new psn_game_row is inflated with no
			// parent.
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) XLiveIntroScreen.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.psn_game_row, null);

			}
			XblData o = items.get(position);
			// Rows whose item is null or has no score or image are returned without being filled
			// in.
			if (o != null && o.getPuntuacion() != null
					&& o.getImagen() != null) {

				TextView main = (TextView) v.findViewById(R.id.row_abovetext);

				TextView sub = (TextView) v.findViewById(R.id.row_belowtext);

				ImageView icon = (ImageView) v.findViewById(R.id.icon_game);

				if (icon != null && o.getImagen() != null
						&& o.getImagen().length() > 0) {
					imageLoader.loadImage(o.getImagen(), icon);
				}

				if (main != null) {

					// Friend list: when titulo is not blank, main shows the game name in bold
					// green if isConseguido is true and red otherwise, followed by the score. sub
					// always shows titulo.
					if (friendsEntry) {

						if (o.getTitulo().trim().length() > 0) {
							if (o.isConseguido()) {
								styledText = Html.fromHtml("<font color=\"#4DEB17\"><B>"
										+ o.getJuego()
										+ "</font> ("
										+ o.getPuntuacion()
										+ ")");
							} else {
								styledText = Html.fromHtml("<font color=\"#FF0000\"><B>"
										+ o.getJuego()
										+ "</font> ("
										+ o.getPuntuacion() + ")");
							}

							main.setText(styledText);
						}

						styledText = Html.fromHtml(o.getTitulo());

						sub.setText(styledText);

					} else if (mailEntry) {
						// Mail: sub shows titulo and main shows the juego field.
						styledText = Html.fromHtml(o.getTitulo());
						sub.setText(styledText);
						styledText = Html.fromHtml(o.getJuego());
						main.setText(styledText);

					} else if (ID != null && ID.length() > 0) {
						// Achievements: sub shows texto only when titulo is not blank. main shows
						// "titulo (score)", in green when isConseguido is true.
						if (o.getTitulo().trim().length() > 0) {
							styledText = Html.fromHtml(o.getTexto());
							sub.setText(styledText);
						}
						if (o.isConseguido()) {

							styledText = Html
									.fromHtml("<font color=\"#00FF00\">"
											+ o.getTitulo()
											+ " ("
											+ o.getPuntuacion()
											+ ")</font>");

						} else {
							styledText = Html.fromHtml(o.getTitulo()
									+ " (" + o.getPuntuacion() + ")");
						}
						main.setText(styledText);

					} else {
						// Game list: puntuacion "1200" and logros "45" give "GS: 1200 , 45" in
						// sub, and main shows the game name.
						styledText = Html.fromHtml("<B>GS: </b>"
								+ o.getPuntuacion() + " , " + o.getLogros());
						sub.setText(styledText);
						styledText = Html.fromHtml(o.getJuego());
						main.setText(styledText);
					}
				}
			}
			return v;
		}
	}

	/**
	 * doInBackground fetches the message text off the UI thread from params[0] (the message id),
	 * with params[1] as the title. It returns Pair(text, title), which onPostExecute shows on the
	 * UI thread.
	 */
	private class ReadMailTask extends AsyncTask {

		@Override
		protected void onPostExecute(Object mail) {
			// The left value is the body and the right value is the title. The dialog is kept in
			// the field so that onStop can dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(GroupXBLMessTab.group)
					.setMessage((String) ((Pair) mail).getLeft())
					.setTitle((String) ((Pair) mail).getRight())
					.setIcon(android.R.drawable.ic_dialog_email);

			builder = builder.setNegativeButton(" OK ",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			String texto = xbl.getMailText((String) params[0]);
			String titulo = ((String) params[1]);
			return new Pair(texto, titulo);
		}
	}

	public class Pair<L, R> {
		private final L left;
		private final R right;

		public Pair(L left, R right) {
			this.left = left;
			this.right = right;
		}

		public L getLeft() {
			return left;
		}

		public R getRight() {
			return right;
		}

		@Override
		public int hashCode() {
			// XOR makes Pair("a","b") and Pair("b","a") share one hash, although equals tells them
			// apart. Both values must be non-null here and in equals.
			return left.hashCode() ^ right.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			if (!(o instanceof Pair))
				return false;
			Pair pairo = (Pair) o;
			return this.left.equals(pairo.getLeft())
					&& this.right.equals(pairo.getRight());
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Branches are tested in order, and ID "" (no extras given) comes first. A screen with a
		// non-empty ID matches none of them, so clicks on its rows do nothing.
		if (ID != null && ID.length() == 0) {
			Intent i = new Intent(getBaseContext(), XLiveIntroScreen.class);

			i.putExtra("ID", ((XblData) parent.getItemAtPosition(position))
					.getId_juego());
			i.putExtra("juego",

			((XblData) parent.getItemAtPosition(position)).getJuego());
			i.putExtra("puntuacion",

			((XblData) parent.getItemAtPosition(position)).getPuntuacion());
			i.putExtra("imagen", ((XblData) parent
					.getItemAtPosition(position)).getImagen());
			i.putExtra("logros", ((XblData) parent
					.getItemAtPosition(position)).getLogros());

			// Lanzamos la nueva actividad dentro del grupo GroupXBL,
			// limpiando las que tenga encima
			@SuppressWarnings("deprecation")
			View view2 = GroupXBLTab.group
					.getLocalActivityManager()
					.startActivity(
							"show_achievements",
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			// Substituimos la vista en el grupo por la view2 actual
			GroupXBLTab.group.replaceView(view2);
		} else if (mailEntry) {

			// The row's id field holds the message id. Rows with an empty id open nothing.
			String msgid = ((XblData) parent.getItemAtPosition(position))
					.getId_juego();
			if (msgid.length() > 0) {
				
				new ReadMailTask().execute(msgid, ((XblData) parent
						.getItemAtPosition(position)).getJuego());
			}

		} else if (friendsEntry) {
			// The new screen gets FRIENDID and no ID, so onStart gives it myRunner 4, and setItems
			// takes its header from the last list element.
			Intent i = new Intent(getBaseContext(), XLiveIntroScreen.class);

			i.putExtra("url", ((XblData) parent.getItemAtPosition(position))
					.getId_juego());
			i.putExtra("FRIENDID",
					((XblData) parent.getItemAtPosition(position))
							.getJuego());
			i.putExtra("puntuacion",

			((XblData) parent.getItemAtPosition(position)).getPuntuacion());
			i.putExtra("imagen", ((XblData) parent
					.getItemAtPosition(position)).getImagen());
			i.putExtra("logros", ((XblData) parent
					.getItemAtPosition(position)).getLogros());

			// Lanzamos la nueva actividad dentro del grupo GroupFriends,
			// limpiando las que tenga encima
			@SuppressWarnings("deprecation")
			View view2 = GroupXBLFriendsTab.group
					.getLocalActivityManager()
					.startActivity(
							"show_friend_achievements",
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			// Substituimos la vista en el grupo por la view2 actual
			GroupXBLFriendsTab.group.replaceView(view2);
		} else if (FRIENDID != null && FRIENDID.length() > 0 && (FRIENDGAME == null || FRIENDGAME.length() == 0)) {
			// A friend's game list. Passing both ID and FRIENDGAME makes the new screen use
			// myRunner 5. FRIENDID is kept so that back navigation stays in the friends group.
			Intent i = new Intent(getBaseContext(), XLiveIntroScreen.class);

			// FRIENDGAME is non-empty here, so the new screen's setItems builds its header from
			// the juego, imagen, puntuacion and logros extras.
			i.putExtra("ID", ((XblData) parent.getItemAtPosition(position))
					.getId_juego());
			i.putExtra("puntuacion",

			((XblData) parent.getItemAtPosition(position)).getPuntuacion());
			i.putExtra("imagen", ((XblData) parent
					.getItemAtPosition(position)).getImagen());
			i.putExtra("logros", ((XblData) parent
					.getItemAtPosition(position)).getLogros());
			i.putExtra("juego", ((XblData) parent
					.getItemAtPosition(position)).getJuego());
			i.putExtra("FRIENDGAME", ((XblData) parent
					.getItemAtPosition(position)).getJuego());
			i.putExtra("FRIENDID", FRIENDID);
			
			// Lanzamos la nueva actividad dentro del grupo GroupFriends,
			// limpiando las que tenga encima
			@SuppressWarnings("deprecation")
			View view2 = GroupXBLFriendsTab.group
					.getLocalActivityManager()
					.startActivity(
							"show_friend_game_achievements",
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			// Substituimos la vista en el grupo por la view2 actual
			GroupXBLFriendsTab.group.replaceView(view2);
			
		}
	}

	public void onBackPressed() {
		// FRIENDID is tested before ID, so a friend's game screen (both set) goes back through the
		// friends group. The friend list and mail screens have neither, so they finish.
		if (FRIENDID != null && FRIENDID.length() > 0) {
			// Delego el boton al grupo
			GroupXBLFriendsTab.group.back();

		} else if (ID != null && ID.length() > 0) {
			// Delego el boton al grupo
			GroupXBLTab.group.back();

		} else {
			finish();
		}
	}

	@Override
	public void onLowMemory() {
		// Frees the cached remote images before the platform's own low-memory handling.
		imageLoader.clearImageCache();
		super.onLowMemory();
	}
}
