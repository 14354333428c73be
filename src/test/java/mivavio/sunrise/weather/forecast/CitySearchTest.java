/*
 * Drives SearchLocationActivity against the bundled city list. type sets the query on the
 * toolbar's search view and lays the list out. The tests then read the bound rows and, after a
 * tap, the saved location and the main screen it opens.
 */
package mivavio.sunrise.weather.forecast;

import static mivavio.sunrise.weather.forecast.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import mivavio.sunrise.weather.forecast.service.RemoteFetch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Job 9: searching the bundled cities and picking one. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    private SearchLocationActivity search;
    private RecyclerView list;

    @Before
    public void launchAndOpenTheSearch() {
        // The app is launched and taken through first run before the search screen is built.
        Screens.launch();
        Screens.firstRun();
        search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        list = search.findViewById(R.id.rv_cities);
    }

    private void type(String text) {
        Toolbar toolbar = search.findViewById(R.id.toolbar_city_search);
        ((SearchView) toolbar.getMenu().findItem(R.id.item_action_search).getActionView()).setQuery(text, false);
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null. A height of 4000 px leaves room for every
        // match.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void typingListsTheCitiesStartingWithTheText() {
        type("kra");
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals("Krakow, PL", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_city_item));
        // Every match is bound at once, so each child can be checked.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("Krakow, PL", text(list.getChildAt(i), R.id.tv_city_item));
        }

        // Text that starts no city name leaves the adapter empty.
        type("xyzzy");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingACitySavesItAndTheMainScreenShowsItsWeather() {
        type("Wroc");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The pick is stored as strings in the location0 file, the same file the launch tests
        // read.
        SharedPreferences location = Screens.app().getSharedPreferences("location0", 0);
        assertEquals("Wroclaw", location.getString("city", null));
        assertEquals("51.1", location.getString("latitude", null));
        assertEquals("17.03333", location.getString("longitude", null));

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Reorder-to-front brings an existing main screen forward instead of stacking a new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.settle();
        assertEquals("Wroclaw", text(main, R.id.tv_city));
        // The expected text is the cached temperature with the Celsius unit that first run left.
        assertEquals(RemoteFetch.getWeatherByLatLng(main, "51.1", "17.03333").getTemp() + "°C", text(main, R.id.tv_temp));
    }
}
