/*
 * Games tab of XblTabs: sets the static group to this instance, then starts XLiveIntroScreen as
 * its root with no mode extra.
 */
package com.torleto.helpers.tabs;

import android.os.Bundle;

import com.torleto.trucos.XLiveIntroScreen;

/** Xbox Live: the player's games, and a game's achievements. */
public class GroupXBLTab extends TabGroup {
    public static TabGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = this;
        startRoot(XLiveIntroScreen.class, null);
    }
}
