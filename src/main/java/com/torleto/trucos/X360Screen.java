/*
 * Menu screen for one section. It fixes portrait orientation and sets the intro text and button
 * labels from the stored language. Each of its three buttons opens another screen: ListaJuegos
 * with plat "16", XblTabs, or TDJBrowser. The options menu shows an info dialog or opens
 * Preferences.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.torleto.helpers.DBHelper;
import com.torleto.helpers.Preferences;
import com.torleto.helpers.TDJBrowser;
import com.torleto.helpers.tabs.XblTabs;

public class X360Screen extends Activity implements View.OnClickListener {
    DBHelper myDbHelper = new DBHelper(this);
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xbox_section);
        // Portrait is requested again on every creation, after the layout is loaded.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View button = findViewById(R.id.xbox_section_xbox_b);
        // The activity itself handles all three buttons; onClick tells them apart by view id.
        button.setOnClickListener(this);
        button = findViewById(R.id.logrosx_b);
        button.setOnClickListener(this);
        button = findViewById(R.id.xbox_section_web_b);
        button.setOnClickListener(this);
        
        TextView info360 = (TextView)findViewById(R.id.info_360);
    	String lang = myDbHelper.getLanguage();
        // Only "1" switches the intro and all three button labels to the xs_en strings. Any other
        // value sets just xs_es_intro and keeps the labels given in the layout.
        if (lang.equals("1")){
        	info360.setText(R.string.xs_en_intro);
        	((Button) findViewById(R.id.xbox_section_xbox_b)).setText(R.string.xs_en_trucos);
        	((Button) findViewById(R.id.logrosx_b)).setText(R.string.xs_en_logros);
        	((Button) findViewById(R.id.xbox_section_web_b)).setText(R.string.xs_en_news);
        }
        else
        	info360.setText(R.string.xs_es_intro);
    }
    public void onClick(View v) {
    	Intent i;
    	try {
			switch(v.getId()) {
			case R.id.xbox_section_xbox_b:
				i = new Intent(X360Screen.this, ListaJuegos.class);
	            // Sent as the "plat" extra; "16" is the value TextoLogro answers with fetchLogro.
	            i.putExtra("plat", "16");
	            startActivity(i);
				break;
			case R.id.logrosx_b:
				i = new Intent(X360Screen.this, XblTabs.class);
				startActivity(i);
				break;
			case R.id.xbox_section_web_b:
				i = new Intent(X360Screen.this, TDJBrowser.class);
				startActivity(i);
			    break;
			default:
				break;

			}
		} catch (Exception e) {
        	// Any exception while starting a screen is shown as a short toast with its text, and
        	// the app stays on this screen.
        	Toast.makeText(getBaseContext(), e.toString(), 
        	        Toast.LENGTH_SHORT).show();

		}
	}
    
    public void onStart() {
        super.onStart();
        
        // Opened here and closed in onStop, so each visible period counts as one session with one
        // page view.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
        FlurryAgent.onPageView();
    }
    
    public void onStop() {
        super.onStop();
         
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu, menu);
    	return true;
    }
    // Called when a menu item is selected
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;

    	ProgressDialog dialog;
    	switch (item.getItemId()) {
    	case R.id.menu_info:
			dialog = ProgressDialog.show(this, "INFO",
				    "Achievements & Trophies gamesite.example \n\n"		+
				        "Developed by Alex Sample (dev@gamesite.example) \n\n" +
				        "Texts: Jordan Writer (texts@gamesite.example)\n\n" +
				        "Design: Casey Artist (design@mail.example)\n\n" +
				        "DB: " + DBHelper.DBVERSION, true, true, null);
				  dialog.show();
				  break;
    	case R.id.menu_config:
    		Intent intent = new Intent(this, Preferences.class);
    		startActivity(intent);
    		break;
    	default:
    		// Items other than info and settings fall back to the Activity default, whose result
    		// is returned.
    		result = super.onOptionsItemSelected(item);
    		break;
    	}
    	return result;
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
