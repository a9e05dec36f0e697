/*
 * A TabWidget that stacks its tabs vertically instead of in a row.
 */
package com.nh.tools.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class TabWidgetSide extends TabWidget {
    public TabWidgetSide(Context context) {
        this(context, null);
    }

    public TabWidgetSide(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Each tab gets full width, content height and weight 1, so leftover vertical space is split
     * equally among the tabs; the explicit zero margins replace any margins the child carried
     * before.
     */
    public void addView(View child) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        linearLayoutParams.setMargins(0, 0, 0, 0);
        child.setLayoutParams(linearLayoutParams);
        super.addView(child);
    }
}
