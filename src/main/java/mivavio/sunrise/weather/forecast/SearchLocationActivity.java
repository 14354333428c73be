/*
 * A city search screen with two inputs. The toolbar SearchView filters the bundled city list from
 * the CityDataHolder singleton into a RecyclerView through CityAdapter on every keystroke. An
 * embedded Places autocomplete fragment, limited to place ID and name, only logs the place the
 * user picks. onCreate must create cityAdapter before onQueryTextChange can use it.
 */
package mivavio.sunrise.weather.forecast;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mivavio.sunrise.weather.forecast.adapters.CityAdapter;
import mivavio.sunrise.weather.forecast.data.City;
import mivavio.sunrise.weather.forecast.data.CityDataHolder;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SearchLocationActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

    private Toolbar citySearchToolbar;
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LocationActivity", "onCreate");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_location);

        citySearchToolbar = findViewById(R.id.toolbar_city_search);
        setSupportActionBar(citySearchToolbar);
        // The title is cleared on both the toolbar and the action bar so that only the search view
        // shows in the bar.
        citySearchToolbar.setTitle("");
        getSupportActionBar().setTitle (null);

        RecyclerView citiesRecyclerView = findViewById(R.id.rv_cities);
        citiesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityAdapter(this);
        citiesRecyclerView.setAdapter(cityAdapter);

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Places must be initialized before the autocomplete fragment below issues requests.
            // The guard skips this if another screen has already done it.
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key), Locale.US);
        }

        // The fragment is declared in the layout, so it can only be found after setContentView.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // Only ID and NAME are requested, so the selected place carries no coordinates.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // The selection is only logged. It is not stored and does not navigate anywhere.
                Log.i("SearchLocation", "Place: " + place.getName());
            }

            @Override
            public void onError(Status status) {
                Log.i("SearchLocation", "An error occurred: " + status);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_search, menu);
        MenuItem searchItem = menu.findItem(R.id.item_action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        // setIconified(false) opens the search field at once instead of showing only the icon, and
        // the MAX_VALUE width lets it fill the whole toolbar.
        searchView.setIconified(false);
        searchView.setFocusable(true);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Lists the bundled cities whose name starts with the typed text.
        String typed = newText.trim().toLowerCase(Locale.ROOT);
        // For example, "  Par" trims to "par" and matches "Paris" and "Parma" but not "Nepal".
        // Empty text is a prefix of every name, so clearing the field lists every city.
        // Locale.ROOT keeps the lowercasing the same whatever the device language.
        ArrayList<City> filteredCities = new ArrayList<>();
        for (City city : CityDataHolder.getInstance().getCityList()) {
            if (city.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                filteredCities.add(city);
            }
        }
        // The adapter gets a fresh list on every change, so no earlier filter result carries over.
        cityAdapter.applyFilteredCities(filteredCities);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling. The filtering has
        // already happened as the text changed.
        return false;
    }
}
