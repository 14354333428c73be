// Stand-in for the Google Places SDK (a client of Google's server, which can't be had here): only the
// members this app calls; its autocomplete searches the small place table in PlaceTable.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;

/** A search button that opens the autocomplete and hands its answer to the listener. */
public class AutocompleteSupportFragment extends Fragment {
    private static final int REQUEST_CODE = 30421;

    private List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> fields) {
        this.fields = fields;
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(requireContext());
        button.setText("Search places");
        button.setOnClickListener(v -> startActivityForResult(
                new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(requireContext()),
                REQUEST_CODE));
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onPlaceSelected(Autocomplete.getPlaceFromIntent(data));
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            listener.onError(Autocomplete.getStatusFromIntent(data));
        }
    }
}
