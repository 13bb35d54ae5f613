/*
 * Trophies tab of PsnTabs: sets the static group before calling startRoot, because the child's
 * onCreate runs inside that call, and starts PsnIntroScreen with no extra.
 */
package com.torleto.helpers.tabs;

import android.os.Bundle;

import com.torleto.trucos.PsnIntroScreen;

/** PlayStation Network: the player's games, and a game's trophies. */
public class GroupPSNTab extends TabGroup {
    public static TabGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = this;
        startRoot(PsnIntroScreen.class, null);
    }
}
