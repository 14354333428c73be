/*
 * Stores weather locally in an SQLite file with two tables. t_weather holds one row of today's
 * weather per coordinate pair, and f_weather holds the timed forecast entries for each pair.
 * SQLiteOpenHelper creates both tables on first use and drops and rebuilds them when the schema
 * version changes. The code that uses the helper constructs it, calls open() to put the writable
 * connection into the database field, then uses the insert, delete, query and update methods, and
 * closes it afterwards. Rows are found by latitude and longitude that are passed as strings and
 * compared against real columns.
 */
package mivavio.sunrise.weather.forecast.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "weather.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on a device that holds an older
     * file, and onUpgrade discards every stored row.
     */
    private static final int DB_VERSION = 16;
    private static final String TODAY_WEATHER_TABLE_NAME = "t_weather";
    private static final String FORECAST_WEATHER_TABLE_NAME = "f_weather";
    private static final String ID = "id";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String WEATHER_CODE = "weather_code";
    private static final String TEMP = "temp";
    private static final String TEMP_FL = "temp_fl";
    private static final String TEMP_MIN = "temp_min";
    private static final String TEMP_MAX = "temp_max";
    private static final String HUMIDITY = "humidity";
    private static final String PRESSURE = "pressure";
    private static final String WIND = "wind";
    private static final String PRECIPITATION = "precipitation";
    private static final String VISIBILITY = "visibility";
    private static final String DATE = "date";
    private static final String SUNRISE = "sunrise";
    private static final String SUNSET = "sunset";
    /**
     * This stays null until open() runs, so the insert, delete, query and update methods below
     * throw NullPointerException if open() has not been called first.
     */
    private SQLiteDatabase database;

    /**
     * insertToday deletes any row with the same lat and lon before inserting, so each coordinate
     * pair normally has a single row here. The string coordinates the methods bind go into real
     * columns, where SQLite stores numeric text as a number.
     */
    private static final String CREATE_TODAY_WEATHER_TABLE =
            "create table if not exists " + TODAY_WEATHER_TABLE_NAME + "("
                    + " " +ID+ " integer primary key autoincrement,"
                    + CITY+" text,"
                    + COUNTRY+" text,"
                    + LAT+" real,"
                    + LON+" real,"
                    + WEATHER_CODE+" int,"
                    + TEMP+" int,"
                    + TEMP_FL+" int,"
                    + TEMP_MIN+" int,"
                    + TEMP_MAX+" int,"
                    + HUMIDITY+" int,"
                    + PRESSURE+" int,"
                    + WIND+" int,"
                    + VISIBILITY+" int,"
                    + SUNRISE+" int,"
                    + SUNSET+" int,"
                    + DATE+" int); ";
    /**
     * Holds many rows per coordinate pair, one per timed entry. It has no city, country, pressure,
     * visibility, sunrise or sunset, and precipitation is its only fractional measurement besides
     * the coordinates.
     */
    private static final String CREATE_FORECAST_WEATHER_TABLE =
            "create table if not exists " + FORECAST_WEATHER_TABLE_NAME + "("
                    + " " +ID+ " integer primary key autoincrement,"
                    + LAT+" real,"
                    + LON+" real,"
                    + WEATHER_CODE+" int,"
                    + TEMP+" int,"
                    + TEMP_FL+" int,"
                    + TEMP_MIN+" int,"
                    + TEMP_MAX+" int,"
                    + WIND+" int,"
                    + HUMIDITY+" int,"
                    + PRECIPITATION+" float,"
                    + DATE+" int); ";

    public DataBaseHelper(Context context){
        // The null cursor factory selects the default cursor. The file is not opened or created
        // here, only on the first getWritableDatabase call, which open() makes.
        super(context, DB_NAME, null, DB_VERSION);
        Log.d("DataBaseHelper","Constructor");
    }

    /**
     * Runs when the file does not exist yet, and again from onUpgrade after both tables are
     * dropped. It then prints the new structure to standard output.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d("DataBaseHelper","onCreate");
        database.execSQL(CREATE_TODAY_WEATHER_TABLE);
        database.execSQL(CREATE_FORECAST_WEATHER_TABLE);
        getDatabaseStructure(database);
    }

    /**
     * Ignores both version numbers, so any upgrade loses all stored weather. The drops must come
     * first because the create statements use if not exists and would otherwise keep the old
     * column layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DataBaseHelper","onUpgrade");
        db.execSQL("DROP TABLE IF EXISTS " + TODAY_WEATHER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FORECAST_WEATHER_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns this so that construction and opening can be chained. On its first call
     * getWritableDatabase creates or upgrades the file, so onCreate or onUpgrade may run inside
     * it.
     */
    public DataBaseHelper open() throws SQLException {
        Log.d("DataBaseHelper","open()");
        database = getWritableDatabase();
        return this;
    }

    // Prints every table and its column names to standard output
    public void getDatabaseStructure(SQLiteDatabase db){
        Log.d("DataBaseHelper","getDataBaseStructure");
        // Only the name column is selected, so each row names one table and the inner loop runs
        // once per row.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        ArrayList<String[]> data = new ArrayList<String[]>();
        data.add(cursor.getColumnNames());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int cols = cursor.getColumnCount();
            String[] tableRow = new String[cols];
            for (int i=0; i<cols; i++) {
                tableRow[i] = cursor.getString(i);
                System.out.println("TABLE - " + tableRow[i]);
                // The column names come from the compiled statement, so they print even when the
                // table has no rows.
                Cursor c = db.rawQuery("SELECT * FROM "+tableRow[i], null);
                c.moveToFirst();
                String[] columnNames = c.getColumnNames();
                for (int s = 0; s < columnNames.length; s ++){
                    c.move(s);
                    System.out.println("    COLUMN - " + columnNames[s]);
                }
                c.close();
            }
            data.add(tableRow);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Each call adds a new row with a fresh id, after deleting the earlier row for the same
     * coordinates, so the newest weather is the one read back.
     */
    public void insertToday(String city,
                           String country,
                           String lat,
                           String lon,
                           int weatherCode,
                           int temp,
                           int tempFl,
                           int tempMin,
                           int tempMax,
                           int humidity,
                           int pressure,
                           int wind,
                           int visibility,
                           long sunrise,
                           long sunset,
                           long date)

    {
        Log.d("DataBaseHelper","insertToday | weather_code: " + weatherCode);
        ContentValues cv = new ContentValues();
        cv.put(CITY, city);
        cv.put(COUNTRY, country);
        cv.put(LAT, lat);
        cv.put(LON, lon);
        cv.put(WEATHER_CODE, weatherCode);
        cv.put(TEMP, temp);
        cv.put(TEMP_FL, tempFl);
        cv.put(TEMP_MIN, tempMin);
        cv.put(TEMP_MAX, tempMax);
        cv.put(HUMIDITY, humidity);
        cv.put(PRESSURE, pressure);
        cv.put(WIND, wind);
        cv.put(VISIBILITY, visibility);
        cv.put(SUNRISE, sunrise);
        cv.put(SUNSET, sunset);
        cv.put(DATE, date);
        // The delete must run before the insert; in the reverse order the row just added would
        // match and be removed.
        database.delete(TODAY_WEATHER_TABLE_NAME, LAT + "=? AND " + LON + "=?", new String[]{lat, lon});
        database.insert(TODAY_WEATHER_TABLE_NAME, null, cv);
    }

    /**
     * Deletes the forecast rows of the coordinates, before a newer forecast is saved for them.
     */
    public void deleteForecast(String lat, String lon) {
        database.delete(FORECAST_WEATHER_TABLE_NAME, LAT + "=? AND " + LON + "=?", new String[]{lat, lon});
    }

    /**
     * Appends one entry without removing anything, so saving the same coordinates twice stores
     * both sets. deleteForecast has to run before a new set of entries is saved.
     */
    public void insertForecast(String lat,
                           String lon,
                           int weatherCode,
                           int temp,
                           int tempFl,
                           int tempMin,
                           int tempMax,
                           int wind,
                           int humidity,
                           double precipitation,
                           long date)

    {
        Log.d("DataBaseHelper","insertForecast | weather_code: " + weatherCode);
        ContentValues cv = new ContentValues();
        cv.put(LAT, lat);
        cv.put(LON, lon);
        cv.put(WEATHER_CODE, weatherCode);
        cv.put(TEMP, temp);
        cv.put(TEMP_FL, tempFl);
        cv.put(TEMP_MIN, tempMin);
        cv.put(TEMP_MAX, tempMax);
        cv.put(WIND, wind);
        cv.put(HUMIDITY, humidity);
        cv.put(PRECIPITATION, precipitation);
        cv.put(DATE, date);
        database.insert(FORECAST_WEATHER_TABLE_NAME, null, cv);
    }

    /**
     * Returns the cursor already on its first row, so a caller can read columns without moving it.
     * On no match the cursor is empty and cannot be read, so callers check getCount first. The
     * caller owns the cursor and must close it.
     */
    public Cursor getTodayCursorByLatLng(final String latitude,
                                      String longitude) {
        Log.d("DataBaseHelper","lat: "+latitude);
        Log.d("DataBaseHelper","lon: "+longitude);
        // Readers take values by position in this array, from index 0 for city to 15 for date.
        // Inserting or moving a name here shifts every later index.
        String[] columns = {CITY,
                COUNTRY,
                LAT,
                LON,
                WEATHER_CODE,
                TEMP,
                TEMP_FL,
                TEMP_MIN,
                TEMP_MAX,
                HUMIDITY,
                PRESSURE,
                WIND,
                VISIBILITY,
                SUNRISE,
                SUNSET,
                DATE};
        String where = LAT + "=? AND " + LON + "=?";
        String[] whereArgs = {String.valueOf(latitude), String.valueOf(longitude)};
        Log.d("DataBaseHelper","before query");
        Cursor cursor = database.query(TODAY_WEATHER_TABLE_NAME, columns, where, whereArgs, null, null, null);
        Log.d("DataBaseHelper","after query");
        if (cursor != null) {
            Log.d("DataBaseHelper","Cursor not NULL!");
            // With an empty result this returns false and leaves the cursor before the first row.
            cursor.moveToFirst();
        } else {
            Log.d("DataBaseHelper","Cursor is NULL!");
        }
        Log.d("DataBaseHelper","before return");
        return cursor;
    }

    /**
     * The same lookup as getTodayCursorByLatLng, but on the forecast table, so it returns every
     * stored entry for the pair with index 0 as lat and 10 as date. No orderBy is passed, so
     * SQLite guarantees no row order.
     */
    public Cursor getForecastCursorByLatLng(final String latitude,
                                         String longitude) {
        Log.d("DataBaseHelper","getFiveDayForecastByLatLng");
        Log.d("DataBaseHelper","lat: "+latitude);
        Log.d("DataBaseHelper","lon: "+longitude);
        String[] columns = {LAT,
                LON,
                WEATHER_CODE,
                TEMP,
                TEMP_FL,
                TEMP_MIN,
                TEMP_MAX,
                WIND,
                HUMIDITY,
                PRECIPITATION,
                DATE};
        String where = LAT + "=? AND " + LON + "=?";
        String[] whereArgs = {String.valueOf(latitude), String.valueOf(longitude)};
        Log.d("DataBaseHelper","before query");
        Cursor cursor = database.query(FORECAST_WEATHER_TABLE_NAME, columns, where, whereArgs, null, null, null);
        Log.d("DataBaseHelper","after query");
        if (cursor != null) {
            Log.d("DataBaseHelper","Cursor not NULL!");
            cursor.moveToFirst();
        } else {
            Log.d("DataBaseHelper","Cursor is NULL!");
        }
        Log.d("DataBaseHelper","before return");
        return cursor;
    }

    /**
     * Overwrites the row with this id and returns how many rows changed: 1 when the id exists and
     * 0 when it does not. Unlike insertToday it matches by id, not by coordinates. Sunrise, sunset
     * and date arrive as strings and go into int columns, where integer affinity stores numeric
     * text as a number.
     */
    public int updateToday(long todayWeatherId,
                                 String city,
                                 String country,
                                 String lat,
                                 String lon,
                                 int weatherCode,
                                 int temp,
                                 int tempFl,
                                 int tempMin,
                                 int tempMax,
                                 int humidity,
                                 int pressure,
                                 int wind,
                                 int visibility,
                                 String sunrise,
                                 String sunset,
                                 String date){
        ContentValues cv = new ContentValues();
        cv.put(CITY, city);
        cv.put(COUNTRY, country);
        cv.put(LAT, lat);
        cv.put(LON, lon);
        cv.put(WEATHER_CODE, weatherCode);
        cv.put(TEMP, temp);
        cv.put(TEMP_FL, tempFl);
        cv.put(TEMP_MIN, tempMin);
        cv.put(TEMP_MAX, tempMax);
        cv.put(HUMIDITY, humidity);
        cv.put(PRESSURE, pressure);
        cv.put(WIND, wind);
        cv.put(VISIBILITY, visibility);
        cv.put(SUNRISE, sunrise);
        cv.put(SUNSET, sunset);
        cv.put(DATE, date);
        return database.update(TODAY_WEATHER_TABLE_NAME, cv, ID + " = " + todayWeatherId, null);
    }

    /**
     * Removes only the today row with this id; forecast rows are untouched, and an unknown id
     * deletes nothing.
     */
    public void delete(long todayWeatherId) {
        database.delete(TODAY_WEATHER_TABLE_NAME, ID + "=" + todayWeatherId, null);
    }
}
