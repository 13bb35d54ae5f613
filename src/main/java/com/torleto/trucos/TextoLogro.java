/*
 * Shows the achievements or trophies of one game, picked by the "id_juego" and "plat" extras. Rows
 * from DBHelper are written as HTML and turned into styled text with Html.fromHtml, one chunk at a
 * time. For plat "19" a chunk ends whenever the row's score changes. A single space is left
 * between chunks so a medal picture can later be laid over it with an ImageSpan.
 */
package com.torleto.trucos;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.torleto.datatypes.Logro;
import com.torleto.helpers.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class TextoLogro extends Activity {
    DBHelper myDbHelper = new DBHelper(this);
    String value="", plat="";
    private List<Logro> rows = new ArrayList<Logro>();
    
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
        setContentView(R.layout.texto_logro);        
        // Only "16" and "19" load rows. Any other plat, or no extras at all, leaves rows empty, so
        // the view shows only the closing line breaks.
        if (plat.equals("16")) rows = myDbHelper.fetchLogro(value);
        else if (plat.equals("19")) rows = myDbHelper.fetchTrofeo(value);
        
        TextView text = (TextView)findViewById(R.id.textoLogro);
        boolean primero = true;
        // Starts at 0, so the first row scored 1 to 4 always opens a new group.
        int tipoTrofeo = 0;
        SpannableStringBuilder cs = new SpannableStringBuilder();
        // Positions of the placeholder characters that receive the trophy icons
        int pos1 = 0;
        int pos2 = 0;
        int pos3 = 0;
        int pos4 = 0;
        // Code "2" picks the Spanish headings below; any other value gives the English ones.
        String lang = myDbHelper.getLanguage();
        StringBuffer sb = new StringBuffer();
        for (Logro ent : rows) {
        	if (primero){
        		// The title comes from the first row only, so all rows are taken to belong to one
        		// game.
        		String juego = ent.getJuego();
        		if (plat.equals("19")){
        			if (lang.equals("2")) sb.append("<h1>Trofeos ").append(juego).append("</h1>");
        			else sb.append("<h1>Trophies ").append(juego).append("</h1>");
        		}
        		else{
        			if (lang.equals("2")) sb.append("<h1>Logros ").append(juego).append("</h1>");
        			else sb.append("<h1>Achievements ").append(juego).append("</h1>");
        		}
            	primero = false;
        	}
        	String textoFinal = sb.toString();
        	// Html.fromHtml cannot hold the icon span, so the HTML gathered so far is converted
        	// first and the placeholder is appended after it, between the previous text and the
        	// new group heading.
        	if (plat.equals("19") && ent.getPuntuacion() != tipoTrofeo){
        		Spanned logtxt = Html.fromHtml(textoFinal);
        		cs.append(logtxt);
        		sb = new StringBuffer();
        		tipoTrofeo = ent.getPuntuacion();
        		if (tipoTrofeo == 1){
        			// Read before the space is appended, so it points at the space itself; the
        			// game title is already in cs, so the value is above 0.
        			pos1 = cs.length();
        			cs.append(' ');
        			if (lang.equals("2")) sb.append("<h2>Platino</h2>"); else sb.append("<h2>Platinum</h2>");
        		}
        		else if (tipoTrofeo == 2){
        			pos2 = cs.length();
        			cs.append(' ');
        			if (lang.equals("2")) sb.append("<h2>Oro</h2>"); else sb.append("<h2>Gold</h2>");
        		}
        		else if (tipoTrofeo == 3){
        			pos3 = cs.length();
        			cs.append(' ');
        			if (lang.equals("2")) sb.append("<h2>Plata</h2>"); else sb.append("<h2>Silver</h2>");
        		}
        		else if (tipoTrofeo == 4){
        			pos4 = cs.length();
        			cs.append(' ');
        			if (lang.equals("2")) sb.append("<h2>Bronce</h2>"); else sb.append("<h2>Bronze</h2>");
        		}
        	}
        	sb.append("<b>").append(ent.getTitulo()).append("</b>");
    		// Only plat "16" prints the score after the title; for "19" the score only chooses the
    		// group heading.
    		if (plat.equals("16"))  sb.append(" (").append(ent.getPuntuacion()).append(") ");
    		sb.append("<br>").append(ent.getTexto()).append("<br><br>");
        }
        sb.append("<br><br>");
        Spanned logtxt = Html.fromHtml(sb.toString());
        cs.append(logtxt);
        // A zero position means that type never appeared. Rows scored 1, 2, 2, 4 set pos1, pos2
        // and pos4 once each and leave pos3 at 0, so no silver icon is drawn. If a type came back
        // later, only its last placeholder would get an icon.
        if (pos1 > 0){
        	Drawable d = getResources().getDrawable(R.drawable.platino);
    		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    		ImageSpan myImage = new ImageSpan(d);
        	// The span covers exactly the one placeholder character, which the image replaces on
        	// screen.
        	cs.setSpan(myImage, pos1, pos1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (pos2 > 0){
        	Drawable d = getResources().getDrawable(R.drawable.oro);
    		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    		ImageSpan myImage = new ImageSpan(d);
        	cs.setSpan(myImage, pos2, pos2+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (pos3 > 0){
        	Drawable d = getResources().getDrawable(R.drawable.plata);
    		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    		ImageSpan myImage = new ImageSpan(d);
        	cs.setSpan(myImage, pos3, pos3+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (pos4 > 0){
        	Drawable d = getResources().getDrawable(R.drawable.bronce);
    		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    		ImageSpan myImage = new ImageSpan(d);
        	cs.setSpan(myImage, pos4, pos4+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(cs);
    }
    
    public void onStart() {
        super.onStart();
        
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
        
        FlurryAgent.onPageView();
    }
    
    public void onStop() {
        super.onStop();
         
        FlurryAgent.onEndSession(this);
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
