/*
 * Text view whose XML-inflated constructors load one of four bundled font files through
 * TypefaceCache, picked by the android:textStyle attribute; the code-only constructor keeps the
 * default typeface.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.TypefaceCache;

/**
 * Extension of the Android {@link android.widget.TextView} object. Makes sure the correct fonts are applied according to the
 * android:textStyle property.
 */
public class CustomTextView extends TextView {
    private static final String TAG = CustomButton.class.getSimpleName();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    /**
     * There is no AttributeSet here, so applyTypeface is not called and the default typeface
     * stays.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {

        Typeface typeface;
        // Get custom attrs straight from XML:
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        // textStyle flags are normal 0, bold 1, italic 2 and bold|italic 3;
        // textStyle="bold|italic" reads as 3, which is BOLD_ITALIC and loads the BoldItalic file.
        switch (textStyle) {
            case Typeface.BOLD:
                typeface = TypefaceCache.loadTypeface("RijksoverheidSansTextTT-Bold_2_0.ttf", context);
                break;
            case Typeface.ITALIC:
                typeface = TypefaceCache.loadTypeface("RijksoverheidSansTextTT-Italic_2_0.ttf", context);
                break;
            case Typeface.BOLD_ITALIC:
                typeface = TypefaceCache.loadTypeface("RijksoverheidSansTextTT-BoldItalic_2_0.ttf", context);
                break;
            // NORMAL, a missing attribute (read as NORMAL) and any other value all load the
            // Regular file.
            default:
                typeface = TypefaceCache.loadTypeface("RijksoverheidSansTextTT-Regular_2_0.ttf", context);

        }

        // Replaces whatever typeface the super constructor applied from the style.
        setTypeface(typeface);
    }


}
