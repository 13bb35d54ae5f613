/*
 * Builds a three-tab host on the psn_tabs layout, and each tab runs its own activity inside the
 * host; setCurrentTabByTag selects a tab by the tag given here.
 */
package com.torleto.helpers.tabs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.torleto.trucos.ListaJuegos;
import com.torleto.trucos.R;

/**
 * PS3 trophies: the offline guide, then the player's trophies and friends on PlayStation Network.
 */
public class PsnTabs extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psn_tabs);
        TabHost host = getTabHost();
        // Platform "19" with logros "YES" makes ListaJuegos list the PS3 games that have trophies
        // and open TextoLogro on a tap.
        host.addTab(host.newTabSpec("guide").setIndicator("Guide").setContent(
                new Intent(this, ListaJuegos.class).putExtra("plat", "19").putExtra("logros", "YES")));
        host.addTab(host.newTabSpec("trophies").setIndicator("Trophies")
                .setContent(new Intent(this, GroupPSNTab.class)));
        host.addTab(host.newTabSpec("friends").setIndicator("Friends")
                .setContent(new Intent(this, GroupPSNFriendsTab.class)));
    }
}
