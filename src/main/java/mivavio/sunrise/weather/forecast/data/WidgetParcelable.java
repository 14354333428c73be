/*
 * A bundle of widget display values with no setters: a weather code, temperature, hour, minute and
 * three strings. Android can pass it between components as a Parcel. writeToParcel writes the
 * fields and the Parcel constructor reads them back in the same order. CREATOR is the factory
 * Android uses to rebuild instances.
 */
package mivavio.sunrise.weather.forecast.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetParcelable implements Parcelable {

    private int weatherCode;
    private int temp;
    private int hour;
    private int minute;
    private String date;
    private String sunriseTime;
    private String sunsetTime;


    public WidgetParcelable(int weatherCode,int temp, int hour, int minute, String date, String sunriseTime, String sunsetTime) {
        this.weatherCode = weatherCode;
        this.temp = temp;
        this.minute = minute;
        this.hour = hour;
        this.date = date;
        this.sunriseTime = sunriseTime;
        this.sunsetTime = sunsetTime;
    }

    public int getWeatherCode() {return weatherCode;}
    public int getTemp() {return temp;}
    public int getHour() {return hour; }
    public int getMinute() {return minute;}
    public String getDate() {return date;}
    public String getSunriseTime() {return sunriseTime;}
    public String getSunsetTime() {return sunsetTime;}

    /**
     * Reads must mirror writeToParcel exactly, four ints then three strings. Swapping two reads,
     * such as hour and minute, silently assigns values to the wrong fields.
     */
    public WidgetParcelable(Parcel in) {
        weatherCode = in.readInt();
        temp = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        date = in.readString();
        sunriseTime = in.readString();
        sunsetTime = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(weatherCode);
        dest.writeInt(temp);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(date);
        dest.writeString(sunriseTime);
        dest.writeString(sunsetTime);
    }

    public static final Parcelable.Creator<WidgetParcelable> CREATOR
            = new Parcelable.Creator<WidgetParcelable>() {
        public WidgetParcelable createFromParcel(Parcel in) {
            return new WidgetParcelable(in);
        }

        // Used by Android to allocate arrays when unparcelling lists of these objects.
        public WidgetParcelable[] newArray(int size) {
            return new WidgetParcelable[size];
        }
    };
}
