/*
 * Shows every cheat stored for one game, picked by the "id_juego" and "plat" extras, as one
 * HTML-formatted text. The options menu offers an info dialog and the settings screen.
 */
package com.torleto.trucos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.torleto.datatypes.Cheat;
import com.torleto.helpers.DBHelper;
import com.torleto.helpers.Preferences;

import java.util.List;

public class TextoTruco extends Activity {
    DBHelper myDbHelper = new DBHelper(this);
    String value="", plat="";
    private List<Cheat> rows;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
        	value = extras.getString("id_juego");
        	plat = extras.getString("plat");
        }
        setContentView(R.layout.texto_truco);        
        // Both extras go to DBHelper as received; without extras they stay empty strings.
        rows = myDbHelper.fetchCheat(value,plat);
        TextView text = (TextView)findViewById(R.id.textoTruco);
        StringBuffer sb = new StringBuffer();
        boolean primero = true;
        for (Cheat ent : rows) {
        	// The game name is taken from the first cheat only and shown once as the top heading.
        	// With no rows the text is just the closing line breaks.
        	if (primero){
        		String juego = ent.getJuego();
        		sb.append("<h1>").append(juego).append("</h1>");
            	primero = false;
        	}
        	sb.append("<h2>").append(ent.getTitulo()).append("</h2>");
        	// The cheat text is appended as it is, so any HTML tags it holds are rendered by
        	// Html.fromHtml.
        	sb.append(ent.getTexto()).append("<br>");
        }
        sb.append("<br><br>");
        Spanned trucotxt = Html.fromHtml(sb.toString());
        text.setText(trucotxt);
    }
    
    public void onStart() {
        super.onStart();
        
        // The analytics session opened here is closed in onStop, so the two calls stay paired
        // across each visible period.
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
    	// Only the info and settings items are handled here; any other item goes to the Activity
    	// default and its result is returned.
    	switch (item.getItemId()) {
    	case R.id.menu_info:
			// The dialog can be cancelled by the user, and its message ends with
			// DBHelper.DBVERSION.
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
