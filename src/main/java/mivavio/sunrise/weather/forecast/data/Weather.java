/*
 * Groups a city, today's forecast and a list of forecasts into one weather result.
 */
package mivavio.sunrise.weather.forecast.data;

import java.util.ArrayList;

public class Weather {
    private Forecast todayForecast;
    private ArrayList<Forecast> fiveDayForecast;
    private City city;

    public Weather() {
        city = new City();
        todayForecast = new Forecast();
        // Fills the list with 50 blank Forecast objects so indices 0 to 49 can be read before real
        // data arrives. setFiveDayForecast later swaps in a new list reference.
        fiveDayForecast = new ArrayList<Forecast>(50);
        while (fiveDayForecast.size() < 50) {
            fiveDayForecast.add(new Forecast());
        }
    }

    public void setTodayForecast(Forecast todayForecast) {
        this.todayForecast = todayForecast;
    }

    public Forecast getTodayForecast() {
        return this.todayForecast;
    }

    public void setFiveDayForecast(ArrayList<Forecast> fiveDayForecast) {
        this.fiveDayForecast = fiveDayForecast;
    }

    public ArrayList<Forecast> getFiveDayForecast() {
        return this.fiveDayForecast;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
