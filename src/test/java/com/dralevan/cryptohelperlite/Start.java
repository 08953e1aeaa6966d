/*
 * Builds the activity through its lifecycle, makes it visible, then walks the view tree
 * depth-first and prints one line for each shown text view, indented two spaces per level.
 */
package com.dralevan.cryptohelperlite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric creates MainActivity, takes it through its lifecycle and
 * prints what the screen shows. Not a test; run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void main() {
        // visible() attaches the decor view to a window; without it isShown() is false everywhere
        // and nothing prints.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view skips its whole subtree, because isShown() is false for every descendant
        // too.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            // An empty field prints its hint in parentheses, and a field with no hint prints
            // (null).
            System.out.println(indent + view.getClass().getSimpleName() + ": " + state
                    + (t.length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
