/*
 * Keeps the views shown in one tab as a stack in memory: startRoot launches the first child
 * through the LocalActivityManager and pushes its window view, replaceView pushes later ones, and
 * back pops them. The top of history is always the view that setContentView last received.
 */
package com.torleto.helpers.tabs;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * A tab that stacks screens: replaceView shows a child screen's view and keeps it in the
 * history, back returns to the previous one and finishes at the root.
 */
public abstract class TabGroup extends ActivityGroup {
    private final ArrayList<View> history = new ArrayList<View>();

    /** Starts the tab's root screen, with extra set to "YES" when one is given. */
    protected void startRoot(Class<?> screen, String extra) {
        Intent i = new Intent(this, screen);
        // The extra's name carries the mode and its value is always "YES", so startRoot(X,
        // "friends") sets friends=YES.
        if (extra != null) i.putExtra(extra, "YES");
        // The child is registered under its simple class name, e.g. "PsnIntroScreen", which is the
        // id that getActivity takes to find it.
        replaceView(getLocalActivityManager().startActivity(screen.getSimpleName(),
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
    }

    public void replaceView(View v) {
        history.add(v);
        setContentView(v);
    }

    public void back() {
        // With the root and one pushed view the size is 2, so back removes the second view and
        // shows the root again; at size 1 or 0 the whole tab activity finishes instead.
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            setContentView(history.get(history.size() - 1));
        } else {
            finish();
        }
    }
}
