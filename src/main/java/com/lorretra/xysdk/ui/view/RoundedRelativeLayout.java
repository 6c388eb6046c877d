/*
 * Rounds its corners by giving the view a rounded outline and clipping to that outline.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background and children are clipped to 8dp rounded corners.
 */
public class RoundedRelativeLayout extends RelativeLayout {

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to px: at density 3.0 the radius is 24 px.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the current size whenever it is asked for, not at
                // construction, when width and height are still 0.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
