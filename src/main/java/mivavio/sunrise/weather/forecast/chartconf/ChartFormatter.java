/*
 * Two MPAndroidChart value formatters that turn chart values into label text, one for temperatures
 * and one for rainfall.
 */
package mivavio.sunrise.weather.forecast.chartconf;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ChartFormatter {
    public static class YTempAxisValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            float valueX = entry.getX();

            // Labels at x 0 and 10 are blanked. Other values drop the fraction toward zero, so
            // 21.8 gives "21°" and -3.7 gives "-3°".
            if (valueX != 0 && valueX != 10)
                return ((int) value) + "°";
            else
                return "";
        }
    }

    public static class YRainAxisValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Zero rain shows "---". Other values get two decimals in the default locale, so 1.234
            // gives "1.23".
            if (value == 0)
                return "---";
            return String.format("%.2f", value);
        }
    }
}
