package com.torleto.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabSpec so that the framework's own tabs run. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
