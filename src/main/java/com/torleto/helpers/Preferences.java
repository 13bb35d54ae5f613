/*
 * Shows the settings screen from R.xml.preferences and, on opening, drops both helpers' shared
 * HTTP clients, so the next helper built (other than a PSNUsaHelper in mode 1) creates a new
 * client and cookie store and needs a new login.
 */
package com.torleto.helpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.torleto.trucos.R;

public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		Preference customPref = findPreference("listPref");
		XboxLiveHelper.httpClient = null;
		PSNUsaHelper.httpClient = null;
		// The click handler commits an unchanged editor on "myCustomSharedPrefs" and returns true
		// to mark the click as handled.
		customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.commit();
				return true;
			}
			
		});
    }
}
