/*
 * Labels temperature-chart positions with clock hours. The label is the current hour plus 3 for
 * each step after position 1, wrapped once past 24 and rounded up to a multiple of 3. Positions 0
 * and 10 get empty labels.
 */
package mivavio.sunrise.weather.forecast;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

class XTempAxisValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String hour;
        int n = MainActivity.getCurrentHour();
        boolean emptyLabel = false;

        // Position 1 and any value not listed keep the current hour. With hour 14, position 1
        // gives 15 ("15:00"), and position 9 gives 38, which wraps to 14 and shows "15:00".
        switch ((int) value) {
            case 0:
            case 10:
                emptyLabel = true;
                break;
            case 2:
                n += 3;
                break;
            case 3:
                n += 6;
                break;
            case 4:
                n += 9;
                break;
            case 5:
                n += 12;
                break;
            case 6:
                n += 15;
                break;
            case 7:
                n += 18;
                break;
            case 8:
                n += 21;
                break;
            case 9:
                n += 24;
                break;
        }

        if (emptyLabel) {
            hour = "";
        } else {
            // 24 itself is not wrapped, and rounding 23 up also reaches 24, so "24:00" can appear
            // while hour 0 shows "0:00".
            if (n > 24) {
                n = n - 24;
            }
            //Check if it's dividible by 3
            while (!(n % 3 == 0)) {
                n++;
            }
            hour = n + ":00";
        }
        return hour;
    }
}
