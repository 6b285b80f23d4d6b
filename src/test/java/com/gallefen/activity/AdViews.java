/*
 * Finds the first TextView whose text starts with a prefix, searching depth-first from an
 * activity's decor view or from any view. Tests use it to locate views labelled "AD " plus a
 * position id.
 */
package com.gallefen.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdViews {

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order and the first hit returns at once, so the
            // earliest match in tree order wins; null means nothing matched.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
