// Stand-in for the Google Places SDK (a client of Google's server, which can't be had here): only the
// members this app calls; its autocomplete searches the small place table in PlaceTable.
package com.google.android.libraries.places.widget;

/** The places the autocomplete knows: name, latitude, longitude. */
final class PlaceTable {
    static final String[][] PLACES = {
            {"Amsterdam", "52.3676", "4.9041"},
            {"Athens", "37.9838", "23.7275"},
            {"Berlin", "52.5200", "13.4050"},
            {"Buenos Aires", "-34.6037", "-58.3816"},
            {"Cairo", "30.0444", "31.2357"},
            {"Gdansk", "54.3520", "18.6466"},
            {"Krakow", "50.0647", "19.9450"},
            {"Lisbon", "38.7223", "-9.1393"},
            {"London", "51.5074", "-0.1278"},
            {"Madrid", "40.4168", "-3.7038"},
            {"New York", "40.7128", "-74.0060"},
            {"Oslo", "59.9139", "10.7522"},
            {"Paris", "48.8566", "2.3522"},
            {"Rome", "41.9028", "12.4964"},
            {"Sydney", "-33.8688", "151.2093"},
            {"Szczecin", "53.4289", "14.5530"},
            {"Tokyo", "35.6762", "139.6503"},
            {"Warsaw", "52.2297", "21.0122"},
            {"Wroclaw", "51.1079", "17.0385"},
    };

    private PlaceTable() {
    }
}
