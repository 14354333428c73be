/*
 * Fetches the current weather and the timed forecast for a city's coordinates from the
 * OpenWeatherMap web service, stores both through DataBaseHelper, and reads them back as Forecast
 * objects. updateWeatherData drives the write path: it downloads both JSON documents and, only
 * when both arrived, saves today's weather as one row and replaces the stored forecast entries.
 * getWeatherByLatLng and getForecastByLatLng form the read path; they query with latitude and
 * longitude strings and throw CursorIndexOutOfBoundsException when nothing is stored.
 * getTodayForecast builds a Forecast straight from fetched JSON without touching the database.
 * Each database step creates and opens its own DataBaseHelper.
 */
package mivavio.sunrise.weather.forecast.service;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import mivavio.sunrise.weather.forecast.data.City;
import mivavio.sunrise.weather.forecast.data.Forecast;
import mivavio.sunrise.weather.forecast.db.DataBaseHelper;
import mivavio.sunrise.weather.forecast.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFetch {

    /**
     * In each template the first %s takes the latitude and the second the longitude, both inserted
     * as given.
     */
    private static final String OWM_BASIC_WEATHER =
            "https://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&units=metric&appid=YOUR_OWM_API_KEY";
    private static final String OWM_FORECAST_WEATHER =
            "https://api.openweathermap.org/data/2.5/forecast?lat=%s&lon=%s&units=metric&appid=YOUR_OWM_API_KEY";
    /**
     * JSON keys of the responses. OWM_ID is the condition id inside the weather array, not a row
     * or city id.
     */
    private static final String OWM_SYS = "sys";
    private static final String OWM_SUNSET = "sunset";
    private static final String OWM_SUNRISE = "sunrise";
    private static final String OWM_MAIN = "main";
    private static final String OWM_TEMP = "temp";
    private static final String OWM_TEMP_FL = "feels_like";
    private static final String OWM_TEMP_MIN = "temp_min";
    private static final String OWM_TEMP_MAX = "temp_max";
    private static final String OWM_PRESSURE = "pressure";
    private static final String OWM_HUMIDITY = "humidity";
    private static final String OWM_WIND = "wind";
    private static final String OWM_WIND_SPD = "speed";
    private static final String OWM_VIS = "visibility";
    private static final String OWM_DATETIME = "dt";
    private static final String OWM_ID = "id";
    private static final String OWM_WEATHER = "weather";

    /**
     * Returns whatever getJSONFromUrl gives for the current-weather URL; updateWeatherData treats
     * a null result as a failed fetch.
     */
    public static JSONObject getTodayForecastJSON(String latitude, String longitude) {
        String sURL = String.format(OWM_BASIC_WEATHER, latitude, longitude);
        JsonParser jParser = new JsonParser();
        JSONObject todayWeatherJSON = jParser.getJSONFromUrl(sURL);
        Log.d("getTodayForecastJSON", "todayWeatherJSON: " + todayWeatherJSON);
        return todayWeatherJSON;
    }

    /**
     * Works like getTodayForecastJSON for the forecast URL, whose response holds its entries under
     * the list key that saveForecastWeatherToDB reads.
     */
    public static JSONObject getForecastJSON(String latitude, String longitude) {
        String sURL = String.format(OWM_FORECAST_WEATHER, latitude, longitude);
        JsonParser jParser = new JsonParser();
        return jParser.getJSONFromUrl(sURL);
    }

    /**
     * Today's weather read straight from the fetched JSON, as the widget shows it: code,
     * temperature, time, sunrise and sunset, in the zone of the coordinates. Null when the JSON is
     * missing or lacks a field.
     */
    public static Forecast getTodayForecast(JSONObject json, double latitude, double longitude) {
        try {
            JSONObject sys = json.getJSONObject(OWM_SYS);
            Forecast todayForecast = new Forecast();
            // Only the first element of the weather array supplies the code, and getInt drops any
            // fraction of the temperature on the next line.
            todayForecast.setCode(json.getJSONArray(OWM_WEATHER).getJSONObject(0).getInt(OWM_ID));
            todayForecast.setTemp(json.getJSONObject(OWM_MAIN).getInt(OWM_TEMP));
            todayForecast.setEpochTime(json.getLong(OWM_DATETIME));
            todayForecast.getDetails().setSunriseEpoch(sys.getLong(OWM_SUNRISE));
            todayForecast.getDetails().setSunsetEpoch(sys.getLong(OWM_SUNSET));
            todayForecast.getDetails().setTimezone(latitude, longitude);
            return todayForecast;
        } catch (JSONException | NullPointerException e) {
            Log.e("getTodayForecast", "No weather in the JSON data: " + json);
            return null;
        }
    }

    /**
     * Parses the current-weather JSON and writes one row through insertToday. The name, country
     * and coordinate strings come from the City, not from the response, so the row is keyed
     * exactly as the readers query it. All parsing happens before the helper is opened, so a
     * missing field is logged and nothing is written, leaving the earlier row in place.
     */
    private static void saveTodayWeatherToDB(Context context,
                                             City city,
                                             JSONObject json) {
        try {
            Log.d("saveTodayWeatherToDB","Start");
            JSONObject details = json.getJSONArray(OWM_WEATHER).getJSONObject(0);
            JSONObject main = json.getJSONObject(OWM_MAIN);
            JSONObject wind = json.getJSONObject(OWM_WIND);
            JSONObject sys = json.getJSONObject(OWM_SYS);

            String OWMCity = city.getName();
            String OWMCountry = city.getCountry();
            String OWMLat = city.getLatitude();
            String OWMLon = city.getLongitude();
            int OWMWeatherCode = details.getInt(OWM_ID);
            // getInt truncates a fractional value toward zero: a temp of 14.9 is stored as 14,
            // -0.6 as 0, and a wind speed of 3.6 as 3.
            int OWMTemp = main.getInt(OWM_TEMP);
            int OWMTempFL = main.getInt(OWM_TEMP_FL);
            int OWMTempMin = main.getInt(OWM_TEMP_MIN);
            int OWMTempMax = main.getInt(OWM_TEMP_MAX);
            int OWMHumidity = main.getInt(OWM_HUMIDITY);
            int OWMPressure = main.getInt(OWM_PRESSURE);
            int OWMWind = wind.getInt(OWM_WIND_SPD);
            // Visibility sits at the top level of the response, not under main. When it is absent,
            // getInt throws and no row is saved.
            int OWMVis = json.getInt(OWM_VIS);
            long OWMSunrise = sys.getLong(OWM_SUNRISE);
            long OWMSunset = sys.getLong(OWM_SUNSET);
            // When the weather was fetched, so that its age can be told.
            long OWMDateTime = System.currentTimeMillis() / 1000;


            Log.d("saveTodayWeatherToDB","Lat: " + OWMLat);
            Log.d("saveTodayWeatherToDB","Lon: " + OWMLon);
            Log.d("saveTodayWeatherToDB","Weather_Code: " + OWMWeatherCode);
            Log.d("saveTodayWeatherToDB","Temp: " + OWMTemp);
            Log.d("saveTodayWeatherToDB","Temp feels like: " + OWMTempFL);
            Log.d("saveTodayWeatherToDB","Temp min: " + OWMTempMin);
            Log.d("saveTodayWeatherToDB","Temp max: " + OWMTempMax);
            Log.d("saveTodayWeatherToDB","Humidity: " + OWMHumidity);
            Log.d("saveTodayWeatherToDB","Pressure: " + OWMPressure);
            Log.d("saveTodayWeatherToDB","Wind: " + OWMWind);
            Log.d("saveTodayWeatherToDB","Visibility: " + OWMVis);
            Log.d("saveTodayWeatherToDB","Sunrise: " + OWMSunrise);
            Log.d("saveTodayWeatherToDB","Sunset: " + OWMSunset);
            Log.d("saveTodayWeatherToDB","Epoch Time: " + OWMDateTime);

            // open() must come before insertToday because the helper's database field is set only
            // there.
            DataBaseHelper db = new DataBaseHelper(context);
            db.open();
            db.insertToday(OWMCity,
                    OWMCountry,
                    OWMLat,
                    OWMLon,
                    OWMWeatherCode,
                    OWMTemp,
                    OWMTempFL,
                    OWMTempMin,
                    OWMTempMax,
                    OWMHumidity,
                    OWMPressure,
                    OWMWind,
                    OWMVis,
                    OWMSunrise,
                    OWMSunset,
                    OWMDateTime);
            db.close();
        } catch(Exception e){
            Log.e("saveTodayWthrDataToDB", "One or more fields not found in the JSON data");
            e.printStackTrace();
        }

    }

    /**
     * Replaces the city's stored forecast with every entry of the response's list array, one
     * insertForecast row each. A response without list throws before the delete, so nothing is
     * deleted or saved. The old rows are deleted before any entry is parsed, so if the fourth
     * entry lacks a field, the loop stops with entries 0 to 2 saved and none after them.
     */
    private static void saveForecastWeatherToDB(Context context,
                                             City city,
                                             JSONObject json) {
        Log.d("saveForecastWeatherToDB", "Start");
        try {
            JSONArray forecast = json.getJSONArray("list");

            // The new forecast replaces the earlier one for these coordinates.
            DataBaseHelper oldForecast = new DataBaseHelper(context);
            oldForecast.open();
            oldForecast.deleteForecast(city.getLatitude(), city.getLongitude());
            oldForecast.close();

            for (int i = 0; i < forecast.length(); i++) {
                Log.d("saveForecastWeatherToDB", "Iteration: " + i);

                JSONObject obj = forecast.getJSONObject(i);
                JSONObject main = obj.getJSONObject("main");
                JSONObject wind = obj.getJSONObject("wind");
                JSONArray weatherHourly = obj.getJSONArray("weather");
                JSONObject weather = weatherHourly.getJSONObject(0);
                JSONObject rain;
                // An entry without rain, or with rain but no 3h value, is stored with 0.0
                // precipitation instead of failing.
                double precipitation = 0.0;
                if (obj.has("rain")) {
                    rain = obj.getJSONObject("rain");
                    if (rain.has("3h")) {
                        precipitation = rain.getDouble("3h");
                    }
                }
                int OWMWeatherCode = weather.getInt(OWM_ID);
                int OWMTemp = main.getInt(OWM_TEMP);
                int OWMTempFL = main.getInt(OWM_TEMP_FL);
                int OWMTempMin = main.getInt(OWM_TEMP_MIN);
                int OWMTempMax = main.getInt(OWM_TEMP_MAX);
                int OWMHumidity = main.getInt(OWM_HUMIDITY);
                int OWMWind = wind.getInt(OWM_WIND_SPD);
                // Unlike today's row, which stores the fetch time, each entry keeps the response's
                // own dt value, so entries differ by time.
                long OWMDateTime = obj.getLong(OWM_DATETIME);

                // A new helper is opened and closed for each entry, so each insert commits on its
                // own.
                DataBaseHelper db = new DataBaseHelper(context);
                db.open();
                db.insertForecast(city.getLatitude(),
                        city.getLongitude(),
                        OWMWeatherCode,
                        OWMTemp,
                        OWMTempFL,
                        OWMTempMin,
                        OWMTempMax,
                        OWMWind,
                        OWMHumidity,
                        precipitation,
                        OWMDateTime);
                db.close();
                Log.d("saveForecastWeatherToDB", "Lat: " + city.getLatitude());
                Log.d("saveForecastWeatherToDB", "Lon: " + city.getLongitude());
                Log.d("saveForecastWeatherToDB", "Weather_Code: " + OWMWeatherCode);
                Log.d("saveForecastWeatherToDB", "Temp: " + OWMTemp);
                Log.d("saveForecastWeatherToDB", "Temp feels like: " + OWMTempFL);
                Log.d("saveForecastWeatherToDB", "Temp min: " + OWMTempMin);
                Log.d("saveForecastWeatherToDB", "Temp max: " + OWMTempMax);
                Log.d("saveForecastWeatherToDB", "Wind: " + OWMWind);
                Log.d("saveForecastWeatherToDB", "Humidity: " + OWMHumidity);
                Log.d("saveForecastWeatherToDB", "Precipitation: " + precipitation);
                Log.d("saveForecastWeatherToDB", "Date: " + OWMDateTime);
            }
        } catch (Exception e) {
            Log.e("saveForecastWeatherToDB", "One or more fields not found in the JSON data");
            e.printStackTrace();
        }

    }

    /**
     * Builds a Forecast from the stored today row without any network access; a row exists only
     * after updateWeatherData has saved one for these coordinates.
     */
    public static Forecast getWeatherByLatLng(Context context, String lat, String lon){
        Log.d("getWeatherByLatLng","start");
        Forecast todayForecast = new Forecast();
        DataBaseHelper db = new DataBaseHelper(context);
        db.open();
        Log.d("getWeatherByLatLng","DB opened");
        // Needs a stored t_weather row for these coordinates; with none, the cursor and helper are
        // closed and CursorIndexOutOfBoundsException is thrown. The numeric match lets "51.50" find
        // a row saved as "51.5".
        Cursor todayCursor = db.getTodayCursorByLatLng(lat,lon);
        Log.d("getWeatherByLatLng","Cursor returned");
        if (todayCursor.getCount() == 0) {
            todayCursor.close();
            db.close();
            throw new CursorIndexOutOfBoundsException(0, 0);
        }

        // Indexes 0 to 15 follow the columns array in getTodayCursorByLatLng: city, country, lat,
        // lon, weather code, the four temperatures, humidity, pressure, wind, visibility, sunrise,
        // sunset and date.
        String city = todayCursor.getString(0);
        Log.d("getWeatherByLatLng","city");
        String country = todayCursor.getString(1);
        Log.d("getWeatherByLatLng","country");
        // Reading the stored numbers as doubles means the timezone below uses the numeric
        // coordinates, not the caller's strings.
        double lati = todayCursor.getDouble(2);
        double longi = todayCursor.getDouble(3);

        int weatherCode = todayCursor.getInt(4);
        int temp = todayCursor.getInt(5);
        int tempFL = todayCursor.getInt(6);
        int tempMin = todayCursor.getInt(7);
        int tempMax = todayCursor.getInt(8);
        Log.d("getWeatherByLatLng","temp");
        int humidity = todayCursor.getInt(9);
        int pressure = todayCursor.getInt(10);

        int wind = todayCursor.getInt(11);
        int visibility = todayCursor.getInt(12);
        long sunrise = todayCursor.getLong(13);
        long sunset = todayCursor.getLong(14); Log.d("getWeatherByLatLng","sunset");
        // This is the fetch time written by saveTodayWeatherToDB, not the response's dt.
        long epochTime = todayCursor.getLong(15);

        Log.d("getWeatherByLatLng","before close");
        // Every value has been copied into locals by now, so the cursor and helper can be closed
        // before the Forecast is filled.
        todayCursor.close();
        db.close(); Log.d("getWeatherByLatLng","DB closed");
        Log.d("getWeatherByLatLng","Sunrise: " + sunrise);
        Log.d("getWeatherByLatLng","Sunset: " + sunset);
        todayForecast.setTemp(temp);
        todayForecast.setTempFL(tempFL);
        todayForecast.setTempMin(tempMin);
        todayForecast.setTempMax(tempMax);
        todayForecast.setCode(weatherCode);
        todayForecast.getDetails().setHumidity(humidity);
        todayForecast.getDetails().setPressure(pressure);
        todayForecast.getDetails().setWind(wind);
        todayForecast.getDetails().setVisibility(visibility);
        todayForecast.getDetails().setSunriseEpoch(sunrise);
        todayForecast.getDetails().setSunsetEpoch(sunset);
        todayForecast.setEpochTime(epochTime);
        todayForecast.getDetails().setTimezone(lati, longi);

        Log.d("getWeatherByLatLng","Country: " + country);
        Log.d("getWeatherByLatLng","Lat: " + lati);
        Log.d("getWeatherByLatLng","Lon: " + longi);
        Log.d("getWeatherByLatLng","Weather_ID: " + weatherCode);
        Log.d("getWeatherByLatLng","Temp: " + temp);
        Log.d("getWeatherByLatLng","Humidity: " + humidity);
        Log.d("getWeatherByLatLng","Pressure: " + pressure);
        Log.d("getWeatherByLatLng","Wind: " + wind);
        Log.d("getWeatherByLatLng","Visibility: " + visibility);
        Log.d("getWeatherByLatLng","Sunrise: " + sunrise);
        Log.d("getWeatherByLatLng","Sunset: " + sunset);
        Log.d("getWeatherByLatLng","Epoch Time: " + epochTime);



        return todayForecast;
    }

    /**
     * Returns one Forecast per stored forecast row for the coordinates, in cursor order. Each
     * Forecast gets its timezone from its row's stored coordinates, and nothing is fetched here.
     */
    public static ArrayList<Forecast> getForecastByLatLng(Context context, String lat, String lon){
        Log.d("getForecastByLatLng","start");
        Log.d("getForecastByLatLng","latitude: " + lat);
        Log.d("getForecastByLatLng","longitude: "+lon);
        ArrayList<Forecast> forecast5Days = new ArrayList<>();
        DataBaseHelper db = new DataBaseHelper(context);
        db.open();
        Log.d("getForecastByLatLng","DB opened");
        // Only the newest update's rows are stored for the coordinates, since saving a forecast
        // deletes the earlier one.
        Cursor forecastCursor = db.getForecastCursorByLatLng(lat,lon);
        Log.d("getForecastByLatLng","Cursor returned");
        // The loop body reads before any check, so an empty cursor is closed with the helper and
        // CursorIndexOutOfBoundsException is thrown.
        if (forecastCursor.getCount() == 0) {
            forecastCursor.close();
            db.close();
            throw new CursorIndexOutOfBoundsException(0, 0);
        }
        int count = 0;
        double latService, lonService;
        // Read rows while they match the requested coordinates
        do {
            Log.d("getForecastByLatLng", "Count: " + count);
            // Indexes 0 to 10 follow the columns array in getForecastCursorByLatLng, from lat to
            // date.
            latService = forecastCursor.getDouble(0);
            lonService = forecastCursor.getDouble(1);

            int weatherCode = forecastCursor.getInt(2);
            int temp = forecastCursor.getInt(3);
            int tempFL = forecastCursor.getInt(4);
            int tempMin = forecastCursor.getInt(5);
            int tempMax = forecastCursor.getInt(6);
            Log.d("getWeatherByLatLng", "temp");
            int wind = forecastCursor.getInt(7);
            int humidity = forecastCursor.getInt(8);
            // The float precipitation column keeps its fraction, so 2.6 stays 2.6.
            double precipitation = forecastCursor.getDouble(9);
            long epochTime = forecastCursor.getLong(10);

            Forecast sectionForecast = new Forecast();
            sectionForecast.setCode(weatherCode);
            sectionForecast.setTemp(temp);
            sectionForecast.setTempFL(tempFL);
            sectionForecast.setTempMin(tempMin);
            sectionForecast.setTempMax(tempMax);
            sectionForecast.getDetails().setWind(wind);
            sectionForecast.getDetails().setHumidity(humidity);
            sectionForecast.setPrecipitation(precipitation);
            sectionForecast.setEpochTime(epochTime);
            sectionForecast.getDetails().setTimezone(latService, lonService);

            // Entries are appended in cursor order; nothing here sorts them by time.
            forecast5Days.add(sectionForecast);

            Log.d("getForecastByLatLng","Lat: " + latService);
            Log.d("getForecastByLatLng","Lon: " + lonService);
            Log.d("getForecastByLatLng","Weather_ID: " + weatherCode);
            Log.d("getForecastByLatLng","Temp: " + temp);
            Log.d("getForecastByLatLng","TempFL: " + tempFL);
            Log.d("getForecastByLatLng","Temp min: " + tempMin);
            Log.d("getForecastByLatLng","Temp max: " + tempMax);
            Log.d("getForecastByLatLng","Humidity: " + humidity);
            Log.d("getForecastByLatLng","Wind: " + wind);
            Log.d("getForecastByLatLng","Epoch Time: " + epochTime);



            forecastCursor.moveToNext();
            count++;
        }
        // With 3 rows the loop reads rows 0, 1 and 2; after the third moveToNext, count is 3 and
        // the test stops before any read past the end. Double.parseDouble throws
        // NumberFormatException if lat or lon is not a number.
        while (latService == Double.parseDouble(lat) && lonService == Double.parseDouble(lon) && count < forecastCursor.getCount()
        );

        Log.d("getForecastByLatLng","before close");
        forecastCursor.close();
        db.close(); Log.d("getForecastByLatLng","DB closed");

        return forecast5Days;
    }

    /**
     * Makes both downloads before checking either, and starts neither save unless both returned an
     * object. Errors inside the save steps are logged there and never reach the caller.
     */
    public static void updateWeatherData(Context context, final City city) {
        Log.d("updateWeatherData", "latitude: " + city.getLatitude() + " longitude: " + city.getLongitude());
        JSONObject todayWeatherJSON = getTodayForecastJSON(city.getLatitude(), city.getLongitude());
        JSONObject forecastWeatherJSON = getForecastJSON(city.getLatitude(),city.getLongitude());

        if(todayWeatherJSON == null) {
            Log.d("RemoteFetch", "todayWeatherJSON is NULL");
        }
        else if(forecastWeatherJSON == null) {
            Log.d("RemoteFetch", "forecastWeatherJSON is NULL");
        }
        else {
            // Today's row is saved first. The forecast save runs even when that step logged a
            // failure, since each save catches its own exceptions.
            saveTodayWeatherToDB(context, city,todayWeatherJSON);
            saveForecastWeatherToDB(context, city, forecastWeatherJSON);
        }
    }



}
