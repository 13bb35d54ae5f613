package com.torleto.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake ActivityGroup so that child screens really start. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
