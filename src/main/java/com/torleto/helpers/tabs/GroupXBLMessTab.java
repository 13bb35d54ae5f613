/*
 * Messages tab of XblTabs: sets the static group to this instance and starts XLiveIntroScreen as
 * its root with the "mail" extra set to "YES".
 */
package com.torleto.helpers.tabs;

import android.os.Bundle;

import com.torleto.trucos.XLiveIntroScreen;

/** Xbox Live: messages. */
public class GroupXBLMessTab extends TabGroup {
    public static TabGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = this;
        startRoot(XLiveIntroScreen.class, "mail");
    }
}
