/*
 * Feeds a RecyclerView with City rows and turns a tap on one into the saved location.
 * applyFilteredCities replaces the list the adapter reads, and onBindViewHolder formats each row
 * from that list. The inner holder's click handler searches the same list for the tapped text,
 * writes any match to the location0 preferences, then brings MainActivity forward. The click
 * navigates whether or not a match was found.
 */
package mivavio.sunrise.weather.forecast.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mivavio.sunrise.weather.forecast.MainActivity;
import mivavio.sunrise.weather.forecast.R;
import mivavio.sunrise.weather.forecast.data.City;

import java.util.ArrayList;

/**
 * Adapter for the city search list. Each row shows "name, country", and tapping a row stores that
 * city's coordinates and name as the location and returns to MainActivity.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.NumberViewHolder> {

    private static final String TAG = "CityAdapter";
    private Context context;

    /**
     * Starts empty, so getItemCount is 0 and no rows show until applyFilteredCities is called.
     */
    private ArrayList<City> cityList;

    public CityAdapter(Context context) {
        cityList = new ArrayList<>();
        this.context = context;
        System.out.println("Create city adapter");
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.city_list_item, parent, false);
        NumberViewHolder viewHolder = new NumberViewHolder(view, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
        // Row text is "name, country", so a city named Split in country HR shows as "Split, HR".
        // onClick relies on this exact format to find the city again.
        String cityName = cityList.get(position).getName() + ", " + cityList.get(position).getCountry();
        holder.cityTextView.setText(cityName);
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    /**
     * Builds a fresh ArrayList, so later changes to the caller's list don't alter the rows, then
     * redraws every row.
     */
    public void applyFilteredCities(ArrayList<City> citiesList) {
        cityList = new ArrayList<>();
        cityList.addAll(citiesList);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so onClick reads the adapter's current cityList field.
     */
    class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cityTextView;
        Context context;

        public NumberViewHolder(View itemView, Context context) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.context = context;
            cityTextView = itemView.findViewById(R.id.tv_city_item);
        }

        @Override
        public void onClick(View view ) {
            String clickedCityName = cityTextView.getText().toString();
            // Matches by the displayed text, not by position. If several cities share the same
            // name and country, each match is written in turn and the last one's values remain.
            for (City city: cityList) {
                String cityAndCountryOnList = city.getName() + ", " + city.getCountry();
                if (clickedCityName.equals(cityAndCountryOnList)) {
                    Log.d("CitySearch onClick", "City found");
                    Log.d("CitySearch onClick", "Latitude: " + city.getLatitude());
                    Log.d("CitySearch onClick", "Longitude: " + city.getLongitude());
                    SharedPreferences sp = context.getSharedPreferences("location0", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("latitude", city.getLatitude());
                    ed.putString("longitude", city.getLongitude());
                    ed.putString("city", city.getName());
                    ed.apply();
                }
            }
            Context context = view.getContext();
            Intent intent = new Intent(context, MainActivity.class);
            // Brings an existing MainActivity instance to the front instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
