package com.torleto.helpers.tabs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.torleto.trucos.ListaJuegos;
import com.torleto.trucos.R;

/**
 * Xbox 360 achievements: the offline guide, then the player's games, friends and messages on
 * Xbox Live.
 */
public class XblTabs extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psn_tabs);
        TabHost host = getTabHost();
        host.addTab(host.newTabSpec("guide").setIndicator("Guide").setContent(
                new Intent(this, ListaJuegos.class).putExtra("plat", "16").putExtra("logros", "YES")));
        host.addTab(host.newTabSpec("games").setIndicator("Games")
                .setContent(new Intent(this, GroupXBLTab.class)));
        host.addTab(host.newTabSpec("friends").setIndicator("Friends")
                .setContent(new Intent(this, GroupXBLFriendsTab.class)));
        host.addTab(host.newTabSpec("messages").setIndicator("Messages")
                .setContent(new Intent(this, GroupXBLMessTab.class)));
    }
}
