/*
 * A compound row view for one day of a forecast list. The two-argument constructor inflates
 * forecast5_list_item into this RelativeLayout and looks up the date, day, icon, minimum and
 * maximum temperature text views. The caller fills the row through the string setters, and getDay
 * reads the day text back. The other constructors do not inflate the layout, so the setters need
 * an instance built through the two-argument one.
 */
package mivavio.sunrise.weather.forecast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class Forecast5Item extends RelativeLayout {

    Context mContext = null;

    RelativeLayout layout = null;
    TextView dateTextView = null;
    TextView dayTextView = null;
    TextView iconTextView = null;
    TextView tempMinTextView = null;
    TextView tempMaxTextView = null;
    TextView descTextView = null;

    public Forecast5Item(Context context) {
        super(context);
        mContext = context;
    }

    public Forecast5Item(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Forecast5Item);

        a.getString(R.styleable.Forecast5Item_forecastDay);
        a.getString(R.styleable.Forecast5Item_forecastDesc);
        a.getString(R.styleable.Forecast5Item_forecastIcon);
        a.getString(R.styleable.Forecast5Item_forecastTempMax);
        a.getString(R.styleable.Forecast5Item_forecastWeather);
        a.getString(R.styleable.Forecast5Item_forecastTempMin);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so layout and this are
        // the same object.
        layout = (RelativeLayout) inflater.inflate(R.layout.forecast5_list_item, this, true);

        dateTextView = layout.findViewById(R.id.tv_forecast1Date);
        dayTextView = layout.findViewById(R.id.tv_forecast1Day);
        iconTextView = layout.findViewById(R.id.tv_forecast1Icon);
        tempMinTextView = layout.findViewById(R.id.tv_forecast1TempMin);
        tempMaxTextView = layout.findViewById(R.id.tv_forecast1TempMax);

        // Recycle
        a.recycle();
    }

    public Forecast5Item(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public Forecast5Item(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDate (String data) {
        dateTextView.setText(data);
    }

    public void setDay (String data) {
        dayTextView.setText(data);
    }

    /**
     * The icon is shown as text, so it needs the typeface given through setIconTypeFace to show as
     * the intended symbol.
     */
    public void setIcon (String data) { iconTextView.setText(data); }

    public void setTempMin (String data) {
        tempMinTextView.setText(data);
    }

    public void setTempMax (String data) {
        tempMaxTextView.setText(data);
    }

    public void setIconTypeFace (Typeface typeface) { iconTextView.setTypeface(typeface); }

    /**
     * Returns whatever setDay last wrote, or the text the layout gives the day view if setDay was
     * never called.
     */
    public String getDay() {
        return dayTextView.getText().toString();
    }

}
