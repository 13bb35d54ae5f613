/*
 * Prepares the local guide data on every start and then serves as a menu whose two buttons open
 * the Xbox 360 and PS3 sections. The data step runs in onCreate, before any section can be opened
 * from this screen.
 */
package com.torleto.trucos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torleto.helpers.DBHelper;

import java.io.File;
import java.io.IOException;

/**
 * Start screen: installs the bundled guide data (and the Spanish pack when it was downloaded),
 * then opens the Xbox 360 or the PS3 section.
 */
public class MainScreen extends Activity implements View.OnClickListener {
    DBHelper myDbHelper = new DBHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainsimple);
        findViewById(R.id.XboxSimple).setOnClickListener(this);
        findViewById(R.id.PS3Simple).setOnClickListener(this);

        // Runs before the pack check, so on every start the pack copy comes after the base data
        // step.
        myDbHelper.createDataBase();
        if (new File(DBHelper.DOWNLOAD_PATH, "spanish.zip").exists()) {
            try {
                // An IOException is only logged, and the start goes on with whatever data
                // createDataBase left.
                myDbHelper.copyDataBaseFromSD();
            } catch (IOException e) {
                Log.d("MainScreen", "Spanish pack not installed: " + e.getLocalizedMessage());
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.XboxSimple:
            startActivity(new Intent(this, X360Screen.class));
            break;
        case R.id.PS3Simple:
            startActivity(new Intent(this, PS3Screen.class));
            break;
        }
    }
}
