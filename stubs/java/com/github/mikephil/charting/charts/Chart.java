// Stand-in for MPAndroidChart 3.0.x (not served by the registries here): only the members this app
// calls, drawing plainly with the app's formatters and renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected static final float MARGIN = 40f;
    private T data;
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(3f);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart's Chart draws its no-data
        // text.
        if (data == null) {
            return;
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight(), MARGIN);
        drawData(canvas);
        float[] bounds = data.getBounds();
        if (xAxis.getValueFormatter() != null) {
            for (int x = (int) data.getDataSetByIndex(0).getValues().get(0).getX(); x <= bounds[2]; x++) {
                float px = viewPortHandler.pointToPixel(x, 0, bounds)[0];
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), px, getHeight() - 8f, paint);
            }
        }
    }

    protected abstract void drawData(Canvas canvas);
}
