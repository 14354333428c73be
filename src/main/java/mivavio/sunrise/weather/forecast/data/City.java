package mivavio.sunrise.weather.forecast.data;

/**
 * A city of the bundled list or a saved location. Coordinates are kept as the strings they were
 * read or saved as.
 */
public class City {
    private String name = "";
    private String country = "";
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
