package com.zalvivio.hazratmohammadpbuh;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's fonts from assets: G.FontNameTitle where the layout tags the view
 * "title", G.FontNameContent elsewhere.
 */
public class TextViewPro extends TextView {
    private static Typeface titleFont, contentFont;

    public TextViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        if ("title".equals(getTag())) {
            if (titleFont == null)
                titleFont = Typeface.createFromAsset(context.getAssets(), G.FontNameTitle);
            setTypeface(titleFont);
        } else {
            if (contentFont == null)
                contentFont = Typeface.createFromAsset(context.getAssets(), G.FontNameContent);
            setTypeface(contentFont);
        }
    }
}
