package mivavio.sunrise.weather.forecast;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

class XRainAxisValueFormatter implements IAxisValueFormatter {
    private String hour;

    /**
     * Label for rain bar k (1–7): current hour + 3k, wrapped once if above 24, then rounded up to
     * a multiple of 3. For example, hour 14 with k=2 gives 20, shown as "21:00". Hour 22 with k=1
     * gives 25, which wraps to 1 and shows "3:00". Position 8 gets no label.
     */
    @Override
    public String getFormattedValue(float xValue, AxisBase axis) {
        int n = MainActivity.getCurrentHour();
        switch ((int) xValue) {
            case 1:
                n += 3;
                break;
            case 2:
                n += 6;
                break;
            case 3:
                n += 9;
                break;
            case 4:
                n += 12;
                break;
            case 5:
                n += 15;
                break;
            case 6:
                n += 18;
                break;
            case 7:
                n += 21;
                break;
            case 8:
                hour = "";
                return hour;
        }

        if (n > 24) {
            n = n - 24;
        }

        //Check if it's dividible by 3
        while (!(n % 3 == 0)) {
            n++;
        }
        hour = n + ":00";
        return hour;
    }

}
