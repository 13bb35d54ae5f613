/*
 * Android activity for a PS3 menu screen. On creation it loads a portrait-locked layout, registers
 * itself as click listener for three buttons, and swaps the texts to English string resources when
 * the stored language setting is "1". Clicks open a game list, a tab screen or an in-app browser,
 * and the options menu opens preferences or an info dialog. An analytics session is opened in
 * onStart and closed in onStop, so each visible period is one session.
 */
package com.torleto.trucos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.torleto.helpers.DBHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.TDJBrowser;
import com.torleto.helpers.tabs.PsnTabs;

public class PS3Screen extends Activity implements OnClickListener {
	DBHelper myDbHelper;
	public PS3Screen() {
		super();
		// Created in the constructor, so the helper already exists when onCreate calls
		// getLanguage.
		myDbHelper = new DBHelper(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
		setContentView(R.layout.ps3_section);
	
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 
		View ps3Button = findViewById(R.id.ps3_section_ps3_b);
		ps3Button.setOnClickListener(this);
		
		View logrospButton = findViewById(R.id.trofeosp_b);
		logrospButton.setOnClickListener(this);
		
		View webButton = findViewById(R.id.ps3_section_web_b);
		webButton.setOnClickListener(this);
		
	    TextView info_ps3 = (TextView) findViewById (R.id.info_ps3);
		// Any value other than "1" leaves the layout's own button texts and only sets the Spanish
		// intro.
		if(myDbHelper.getLanguage().equals("1")) {
			info_ps3.setText(R.string.ps3_en_intro);
			
			((Button)findViewById(R.id.ps3_section_ps3_b)).setText(R.string.ps3_en_trucos);
			((Button)findViewById(R.id.trofeosp_b)).setText(R.string.ps3_en_trofeos);
			((Button)findViewById(R.id.ps3_section_web_b)).setText(R.string.ps3_en_news);
			((TextView)findViewById(R.id.TextView01)).setText(R.string.ps3_en_asterisco);
		} else {
			info_ps3.setText(R.string.ps3_es_intro);
		}
			
	}

	public void onClick(View v) {
		try{
   			Intent j;
    		switch (v.getId()) {
    		case R.id.ps3_section_ps3_b:
    			j = new Intent(this, ListaJuegos.class);
    			// The platform value travels as the String "19", not an int, so the receiving
    			// activity must read it as a string extra.
    			j.putExtra("plat", "19");
    			startActivity(j);
    			break;
    		case R.id.trofeosp_b :
     			j = new Intent(this, PsnTabs.class);
	    		startActivity(j);
        	    break;
    		case R.id.ps3_section_web_b:
    			j = new Intent(this, TDJBrowser.class);
    			startActivity(j);
    			break;
    		}
		}catch(Exception e){
			// Any failure while starting the target activity, such as an undeclared activity, is
			// shown as a short toast instead of crashing the screen.
			Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();	
		}
	}

	@Override
	public void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.onPageView(); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
		}

		public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Handle item selection
		  switch (item.getItemId()) {
		    case R.id.menu_config:
		        i = new Intent(this, Preferences.class);
		        startActivity(i);
		        return true;
		    case R.id.menu_info:
		    	// Arguments true, true make the dialog indeterminate and cancelable, so it can be
		    	// dismissed; its text also shows the database version constant.
		    	ProgressDialog myProgressDialog = ProgressDialog.show(this, "INFO","Achievements & Trophies"+" GameTips.example"+" \n\n"
			    			+"Developed by Pablo Montes (dev@gametips.example)"
			    			+" \n\n"+"Texts: Lucas Ferrer (texts@gametips.example)"
			    			+"\n\n"+"Design: Marta Vidal (design@mail.example)"
							+"\n\n"+"DB: "+DBHelper.DBVERSION
			    			,true, true, null);
		    	myProgressDialog.show();
		        return true;
		    default:
		        // Items not handled here fall through to the default handling.
		        return super.onOptionsItemSelected(item);
		  }
		}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
