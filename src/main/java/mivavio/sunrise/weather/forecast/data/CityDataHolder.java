/*
 * Process-wide holder of a single City list, created lazily on the first getInstance call. addCity
 * appends to it, and getCityList returns the list itself, so changes made through it are seen by
 * every caller.
 */
package mivavio.sunrise.weather.forecast.data;

import java.util.ArrayList;

public class CityDataHolder {

    private ArrayList<City> cityList;
    private static CityDataHolder instance = null;

    private CityDataHolder() {
        cityList = new ArrayList<City>();
    }

    public static CityDataHolder getInstance() {
        if (instance == null) {
            System.out.println("Initializing Singleton");
            instance = new CityDataHolder();
        }
        return instance;
    }

    public ArrayList<City> getCityList() {
        return cityList;
    }

    public void addCity(City city) {
        cityList.add(city);
    }

    public int size() {
        return cityList.size();
    }

}
