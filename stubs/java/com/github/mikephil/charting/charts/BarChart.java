// Stand-in for MPAndroidChart 3.0.x (not served by the registries here): only the members this app
// calls, drawing plainly with the app's formatters and renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bars rise from zero; each is labelled through its set's value formatter. */
    @Override
    protected void drawData(Canvas canvas) {
        float[] bounds = getData().getBounds();
        bounds[0] = Math.min(bounds[0], 0f);
        for (int i = 0; i < getData().getDataSetCount(); i++) {
            BarDataSet set = getData().getDataSetByIndex(i);
            for (BarEntry e : set.getValues()) {
                float[] top = getViewPortHandler().pointToPixel(e.getX(), e.getY(), bounds);
                float[] base = getViewPortHandler().pointToPixel(e.getX(), 0f, bounds);
                paint.setColor(set.getColor());
                canvas.drawRect(top[0] - 12f, top[1], top[0] + 12f, base[1], paint);
                if (set.getValueFormatter() != null) {
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, i, getViewPortHandler()),
                            top[0], top[1] - 6f, paint);
                }
            }
        }
    }
}
