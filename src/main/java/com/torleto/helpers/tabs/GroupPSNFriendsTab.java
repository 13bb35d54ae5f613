/*
 * Friends tab of PsnTabs: sets the static group to this instance, then starts PsnIntroScreen as
 * its root with the "friends" extra set to "YES".
 */
package com.torleto.helpers.tabs;

import android.os.Bundle;

import com.torleto.trucos.PsnIntroScreen;

/** PlayStation Network: friends, a friend's games and their trophies. */
public class GroupPSNFriendsTab extends TabGroup {
    /**
     * Each new instance overwrites this field, so it names the most recently created friends tab.
     */
    public static TabGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = this;
        startRoot(PsnIntroScreen.class, "friends");
    }
}
