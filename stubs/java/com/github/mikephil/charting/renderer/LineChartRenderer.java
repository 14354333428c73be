// Stand-in for MPAndroidChart 3.0.x (not served by the registries here): only the members this app
// calls, drawing plainly with the app's formatters and renderer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer {
    protected final LineDataProvider chart;
    protected final ChartAnimator animator;
    protected final ViewPortHandler viewPortHandler;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        paint.setTextSize(18f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(3f);
    }

    /** Joins each set's points with straight lines. */
    public void drawData(Canvas c) {
        LineData data = chart.getLineData();
        float[] bounds = data.getBounds();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            List<Entry> entries = set.getValues();
            paint.setColor(set.getColor());
            // Only straight segments are drawn here; MPAndroidChart's renderer also follows each
            // set's mode, such as stepped or cubic lines.
            for (int k = 1; k < entries.size(); k++) {
                float[] a = viewPortHandler.pointToPixel(entries.get(k - 1).getX(), entries.get(k - 1).getY() * animator.getPhaseY(), bounds);
                float[] b = viewPortHandler.pointToPixel(entries.get(k).getX(), entries.get(k).getY() * animator.getPhaseY(), bounds);
                c.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
    }

    /** Labels every point through its set's value formatter, by way of drawValue. */
    public void drawValues(Canvas c) {
        LineData data = chart.getLineData();
        float[] bounds = data.getBounds();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            // A set without a value formatter gets no labels here; in MPAndroidChart a set with no
            // formatter falls back to a default one.
            if (set.getValueFormatter() == null) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float[] p = viewPortHandler.pointToPixel(e.getX(), e.getY() * animator.getPhaseY(), bounds);
                drawValue(c, set.getValueFormatter(), e.getY(), e, i, p[0], p[1], set.getColor());
            }
        }
    }

    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        paint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler), x, y, paint);
    }
}
