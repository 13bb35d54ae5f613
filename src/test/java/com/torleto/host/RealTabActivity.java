package com.torleto.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabActivity so that the framework's own tabs run. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
