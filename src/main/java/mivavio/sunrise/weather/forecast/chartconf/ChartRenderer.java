/*
 * Line chart renderer that draws every value label yOffset pixels below where MPAndroidChart would
 * place it. Everything else is inherited from LineChartRenderer.
 */
package mivavio.sunrise.weather.forecast.chartconf;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ChartRenderer extends LineChartRenderer {

    private int yOffset;

    public ChartRenderer(int yOffset, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.yOffset = yOffset;
    }

    @Override
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        // Canvas y grows downward, so a positive yOffset moves the label down and a negative one
        // moves it up. Only the y position changes.
        super.drawValue(c, formatter, value, entry, dataSetIndex, x, y + yOffset, color);
    }
}
