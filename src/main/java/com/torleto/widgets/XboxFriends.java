/*
 * Home-screen widget that signs in with stored credentials, fetches a friends list on a background
 * thread and shows one entry at a time, moving to the next on each tap. onUpdate builds an
 * XboxLiveHelper whose callbacks arrive on the helper thread, and XboxLiveHelperListener forwards
 * them as Messages to MessageHandler. When a list arrives, the handler stores it in the static
 * items and calls setItems, which renders the entry at the static index actual. Taps broadcast
 * SIGUIENTE back to this provider, and onReceive calls setItems again to advance.
 */
package com.torleto.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.RemoteViews;

import com.torleto.trucos.R;
import com.torleto.datatypes.XblData;
import com.torleto.helpers.XboxLiveHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class XboxFriends extends AppWidgetProvider{
	    
	/** Static values for sending messages through the backend and UI threads. */
	private static final int MESSAGE_STARTED = 0;
	private static final int MESSAGE_FINISED = 1;
	private static final int MESSAGE_STATUS = 2;
	private static final int MESSAGE_ERROR = 3;
	private static final int MESSAGE_FINISHED_AVATAR = 99;
	/**
	 * Action of the tap broadcast; onReceive compares incoming actions against it to advance the
	 * shown entry.
	 */
	public static String SIGUIENTE = "com.torleto.widgets.siguiente";
	
	/**
	 * Index of the entry on screen; -1 means none yet, so the first setItems lands on 0. It, items
	 * and myContext are static so a later broadcast handled by another provider instance still
	 * finds the list and position.
	 */
	private static int actual = -1;
	private static ArrayList<XblData> items;
	private static Context myContext;
	
	/** Background backend Xbox Live Calls */
	private Thread thread;
	/** Indirect interface, for Sending and receiving communications. */
	private XboxLiveHelper xbl;
	//Pick the preferences
	private String username="";
	private String password="";
	private String lang="1";
	//Xbox Helpers Listener
	private final XboxLiveHelper.Listener communicatorListener = new XboxLiveHelperListener();
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the provider,
	 * and handleMessage runs there rather than on the helper thread.
	 */
	private final MessageHandler messageHandler = new MessageHandler();
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences app_preferences =
            PreferenceManager.getDefaultSharedPreferences(context);
		username = app_preferences.getString("xboxLogin", "");
		password = app_preferences.getString("xboxPassword", "");
		lang = app_preferences.getString( "listPref", "1");
		myContext = context;
		// A fresh helper per update. If this provider updates again, callbacks from the previous
		// helper no longer match xbl and are ignored by the listener.
		xbl = new XboxLiveHelper(username, password, communicatorListener, 2);
		xbl.lang = lang;
		xbl.myRunner = 2;
		//Set the Default Values
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.xboxfriendswidgetlay);
		views.setTextViewText(R.id.bdw_w_name, "Loading...");
		//Set next Intent
        Intent intent = new Intent(context, XboxFriends.class);
        intent.setAction(SIGUIENTE);
        // Request code 0 and no flags, so every widget instance shares this one broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.bdw_w_name, pendingIntent);
        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        //Execute
        try {
        	// Runs the helper on its own thread; results come back through communicatorListener.
        	startThread();
        } catch (Exception e) {
        	stopIt();
        	messageHandler.errorDisplay("Connection to Xbox Live not Available. Please, try again later.", -2);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// kill everything
		stopThread();
		stopIt();
		
	}
	
	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onDisabled(Context context) {
		// kill everything
		stopThread();
		stopIt();
	}

	
	/**
	 * Resets the shared Xbox Live session state.
	 */
	public void stopIt() {
		// Clears static state shared by every helper instance. The same five resets appear in
		// MessageHandler's error case and in the failure branch of setItems.
		XboxLiveHelper.httpClient=null;
		XboxLiveHelper.context=null;
		XboxLiveHelper.cookieStore=null;
		XboxLiveHelper.cadenaWebAchievements = "";
		XboxLiveHelper.cadenaWebFriends="";
	}	
	
	

	private final class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only errors and a finished list act here; started, status and avatar messages match
			// no case and are dropped.
			switch (msg.what) {
				case MESSAGE_ERROR:
					//Reset variables
					XboxLiveHelper.httpClient=null;
					XboxLiveHelper.context=null;
					XboxLiveHelper.cookieStore=null;
					XboxLiveHelper.cadenaWebAchievements = "";
					XboxLiveHelper.cadenaWebFriends="";
					// arg1 carries the helper's error id, and any code not listed falls to the
					// generic connection message with id -2.
					switch (msg.arg1) {
						case -1:
							errorDisplay("Login Error\nPlease, check that your sign-in ID (email) and Password are correct.", -1);
							break;
						case -99:
							errorDisplay("Microsoft thinks that you don't have " +
									"an Xbox Live User Account, even after login with your " +
									"username and password.\n\nPlease, log into http://www.xbox.com and " +
									"create it or contact with Microsoft to fix your Live user.", -99);
							break;
						case -98:
							errorDisplay("New Terms of Service.\n\nMicrosoft has changed the terms of " +
									"service of Xbox Live and it requieres you log into www.xbox.com " +
									"and accept the new TOS.\nAfter that you will be able to use this " +
									"application without problems.", -98);
							break;
						case 302:
							errorDisplay("Error 302.", 302);
							break;
						default:
							errorDisplay("Connection to Xbox Live not Available. Please, try again later.", -2);
							break;
					}
					break;
				case MESSAGE_FINISED:
					//Set back values
					if (msg.obj !=null)
					{
							// obj is the list passed to onFinished. It replaces any earlier list,
							// but actual is kept, so setItems continues from the previous position
							// or wraps to 0.
							items = (ArrayList<XblData>) msg.obj;
							// The helper puts the player's own profile last: the widget shows friends only.
							items.remove(items.size() - 1);
							setItems();
					}
					break;
			}
		}
		
		private void errorDisplay(String errorString, int errorId) {
		}
		
	}
	
	

	private final class XboxLiveHelperListener implements XboxLiveHelper.Listener {

		@Override
		public void onStarted(XboxLiveHelper source) {
			// Each callback forwards only when the source is this provider's current helper,
			// turning a call on the helper thread into a Message for messageHandler.
			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_STARTED)
				.sendToTarget();
			}
		}

		@Override
		public void onFinished(XboxLiveHelper source,
				ArrayList<XblData> friends) {
			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_FINISED,friends)
					.sendToTarget();
			}
		}

		@Override
		public void onStatus(XboxLiveHelper source, int statusId) {
			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_STATUS, statusId, 0)
						.sendToTarget();
			}
		}

		@Override
		public void onError(XboxLiveHelper source, int errorId, Throwable t) {

			if (source == xbl) {
				// errorId travels as arg1 and the Throwable as obj; handleMessage reads only arg1.
				Message.obtain(messageHandler, MESSAGE_ERROR, errorId, 0, t)
						.sendToTarget();
			}

		}
		
		@Override
		public void onAvatar(XboxLiveHelper source, XblData avatarGamer) {

			if (source == xbl) {
				Message.obtain(messageHandler, MESSAGE_FINISHED_AVATAR, avatarGamer)
						.sendToTarget();
			}

		}

	}
	
	  /**
	   * Stops the main backend thread.
	   */
	  private void stopThread() {
		// interrupt only asks the helper to stop, and its run method must react to it. Clearing
		// the field lets startThread create a new thread.
		if (thread != null) {
			if (thread.isAlive()) {
				thread.interrupt();
			}
			thread = null;
		}
	  }
	 
	  /**
	   * Starts the main backend thread, when it's not already active.
	   */
	  private void startThread() {
		// A finished Thread cannot be restarted, so a new one wraps xbl whenever none is running.
		// With no helper, nothing starts.
		if (thread == null || !thread.isAlive()) {
			if(xbl!=null){
				thread = new Thread(xbl, "XBL Thread");
				thread.start();
			}
		}
	  }
	  
	  public void setItems()
	  {
		  // Nothing loaded yet (e.g. tapped while still loading)
		  if (items == null)
		  {
			  return;
		  }
		  // Cycles through the list. With 3 entries, actual goes from -1 to 0, from 0 to 1 and
		  // from 1 to 2; at 2 the test 2 < 2 fails, so it wraps to 0.
		  if (actual >= 0 && actual < items.size()-1)
		  {
			  actual++;
		  }
		  else
		  {
			  actual = 0;
		  }
		  RemoteViews remoteViews = new RemoteViews(myContext.getPackageName(),
				  R.layout.xboxfriendswidgetlay);
		  AppWidgetManager myappWidgetManager = AppWidgetManager.getInstance(myContext);
		  // Updating by ComponentName pushes the same view to every instance of this widget.
		  ComponentName thisWidget = new ComponentName(myContext, XboxFriends.class);
		  try{
		  	// An empty list still reaches here with actual 0, so get throws and the catch below
		  	// shows the error text.
		  	XblData item = items.get(actual);
		  	CharSequence styledText;
		  	// The name is green when isConseguido is true and red otherwise, followed by the score
		  	// in parentheses and the title.
		  	if (item.isConseguido()){
		  		styledText = Html.fromHtml("<font color=\"#55FF55\"><B>"+item.getJuego()+"</font><br>"+
		  				" ("+item.getPuntuacion()+")<br>"+item.getTitulo());
		  	}else{
		  		styledText = Html.fromHtml("<font color=\"#FF0000\"><B>"+item.getJuego()+"</font> ("+
		  				item.getPuntuacion()+")<br>"+item.getTitulo());
		  	}
		  	remoteViews.setTextViewText(R.id.bdw_w_name, styledText);
	
		  	// The placeholder icon goes out first, so the text appears without waiting for the
		  	// picture.
		  	remoteViews.setImageViewResource(R.id.icon_w_friend, R.drawable.updating_xbox);
		  	myappWidgetManager.updateAppWidget(thisWidget, remoteViews);
		  	if(item.getImagen()!=null && item.getImagen().length()>0){
		  		// The picture is downloaded off the main thread, which may not use the network.
		  		new Thread(new Runnable() { public void run() {
		  		try{
			  		// Runs after setItems has returned; item and remoteViews are the ones captured
			  		// from that call.
			  		URL imageUrl  = new URL(item.getImagen());
					URLConnection ucon = imageUrl.openConnection();
					ucon.connect();
				    InputStream is = ucon.getInputStream();
				    BufferedInputStream bis = new BufferedInputStream(is,4000);
				  	Bitmap bm = BitmapFactory.decodeStream(bis);
				    //Now Close all the streams
				    bis.close();
				    is.close();
				    //Set the image
				    remoteViews.setImageViewBitmap(R.id.icon_w_friend, bm);
				  	// Sent again so the downloaded bitmap replaces the updating_xbox icon, unless
				  	// another item is shown by now.
				  	if (items.get(actual) == item) myappWidgetManager.updateAppWidget(thisWidget, remoteViews);
		  		}catch(Exception e){
					//Keep the placeholder image if the download fails
				}
		  		}}).start();
		  	}
		  }catch(Exception e){
			  	// Any failure above, including an index past the end of the list, ends here and
			  	// also resets the helper's shared state.
			  	remoteViews.setTextViewText(R.id.bdw_w_name, "Error while Loading. Please check your login info or Internet Connection.");
			  	myappWidgetManager.updateAppWidget(thisWidget, remoteViews);
			  	//Reset variables
				XboxLiveHelper.httpClient=null;
				XboxLiveHelper.context=null;
				XboxLiveHelper.cookieStore=null;
				XboxLiveHelper.cadenaWebAchievements = "";
				XboxLiveHelper.cadenaWebFriends="";
		  }
	  }
	  
	  @Override
	    public void onReceive(Context context, Intent intent) {
		    super.onReceive(context, intent);
		    // super routes standard widget broadcasts such as updates to onUpdate, and the tap
		    // action then advances the entry.
		    if (intent.getAction().equals(SIGUIENTE)) {
		        setItems();
		    }
	  }
	
}
