package app.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Draws the text with a font from the app's assets (assets/fonts/<name>). */
public final class FontSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public FontSpan(Context context, String fontName) {
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
