package com.torleto.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost so that the framework's own tabs run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
