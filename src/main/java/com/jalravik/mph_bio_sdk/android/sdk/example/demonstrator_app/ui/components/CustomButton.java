package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.TypefaceCache;

/**
 * Extension of the Android {@link android.widget.Button} object. Makes sure the correct fonts are applied according to the
 * android:textStyle property.
 */
public class CustomButton extends Button {
    /**
     * Tag for logging.
     */
    private static final String TAG = CustomButton.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    public CustomButton(Context context) {
        // Without an AttributeSet no font is applied, so this constructor keeps the default
        // typeface.
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    /**
     * Apply the correct font according to the textStyle property, or use the Regular font by default.
     *
     * @param context context for accessing assets
     * @param attrs   attributeSet for extracting the textStyle
     */
    private void applyTypeface(final Context context, final AttributeSet attrs) {
        Typeface typeface;
        // Reads only the attribute written on the view in XML; textStyle set through a style or
        // theme is not seen, and the value defaults to NORMAL.
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        // Typeface constants are NORMAL 0, BOLD 1, ITALIC 2, BOLD_ITALIC 3; any other value gets
        // the regular font.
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
            case Typeface.NORMAL:
            default:
                typeface = TypefaceCache.loadTypeface("RijksoverheidSansTextTT-Regular_2_0.ttf", context);

        }
        setTypeface(typeface);
    }
}
