/*
 * Loads one platform's game list from DBHelper in onCreate, shows only the names in a ListView,
 * and on a row tap opens a text screen for that game with its id and platform. rows and the
 * adapter's names are filled in the same order, so one list position indexes both.
 */
package com.torleto.trucos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torleto.datatypes.Game;
import com.torleto.helpers.DBHelper;

import java.util.ArrayList;

/**
 * Games of one platform ("plat": "16" Xbox 360, "19" PS3). With "logros" YES it is the guide tab
 * and lists the games that have achievements (16) or trophies (19); a tap opens TextoLogro.
 * Otherwise it lists the games with cheats, and a tap opens TextoTruco.
 */
public class ListaJuegos extends Activity implements AdapterView.OnItemClickListener {
    DBHelper myDbHelper = new DBHelper(this);
    /**
     * Stays empty when the intent has no extras, and then loading goes to fetchGamesPlat with an
     * empty platform.
     */
    String plat = "";
    boolean logros = false;
    private ArrayList<Game> rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            plat = extras.getString("plat");
            // Comparing from the literal makes a missing extra simply false.
            logros = "YES".equals(extras.getString("logros"));
        }
        setContentView(R.layout.game_list);

        // For example, plat "19" with logros YES skips the first two branches and calls
        // trofeosGamesPlat; every logros platform other than "16" takes that branch too.
        if (!logros) rows = myDbHelper.fetchGamesPlat(plat);
        else if (plat.equals("16")) rows = myDbHelper.logrosGamesPlat(plat);
        else rows = myDbHelper.trofeosGamesPlat(plat);

        ArrayList<String> names = new ArrayList<String>();
        for (Game g : rows) names.add(g.getNombre());
        ListView list = (ListView) findViewById(R.id.search_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.row, R.id.juego_lista, names));
        list.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, logros ? TextoLogro.class : TextoTruco.class);
        // The id is sent as a String, not as an int extra.
        i.putExtra("id_juego", String.valueOf(rows.get(position).getId()));
        i.putExtra("plat", plat);
        startActivity(i);
    }
}
