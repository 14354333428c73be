// Stand-in for MPAndroidChart 3.0.x (not served by the registries here): only the members this app
// calls, drawing plainly with the app's formatters and renderer.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area the data is drawn in: the view less a margin for the labels. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setChartDimens(float width, float height, float margin) {
        content.set(margin, margin, width - margin, height - margin);
    }

    /** Pixel position of a value, given the data's bounds {yMin, yMax, xMax}. */
    public float[] pointToPixel(float x, float y, float[] bounds) {
        float ySpan = bounds[1] > bounds[0] ? bounds[1] - bounds[0] : 1f;
        return new float[]{
                content.left + content.width() * (bounds[2] > 0 ? x / bounds[2] : 0.5f),
                content.bottom - content.height() * (y - Math.min(bounds[0], bounds[1])) / ySpan};
    }
}
