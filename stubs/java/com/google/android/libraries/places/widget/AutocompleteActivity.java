// Stand-in for the Google Places SDK (a client of Google's server, which can't be had here): only the
// members this app calls; its autocomplete searches the small place table in PlaceTable.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Typing lists the table's places whose name starts with the text; tapping one returns it. Sending
 * a text that matches no place returns RESULT_ERROR with a Status; Back is a cancel.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private final List<Place> matches = new ArrayList<>();
    private List<String> fields;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (!Places.isInitialized()) {
            finishWith(RESULT_ERROR, Autocomplete.EXTRA_STATUS,
                    new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized first"));
            return;
        }
        EditText query = new EditText(this);
        query.setId(android.R.id.edit);
        query.setSingleLine();
        query.setHint("Search");
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);

        query.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) ->
                finishWith(RESULT_OK, Autocomplete.EXTRA_PLACE, matches.get(position)));
        query.setOnEditorActionListener((v, actionId, event) -> {
            if (matches.isEmpty()) {
                finishWith(RESULT_ERROR, Autocomplete.EXTRA_STATUS,
                        new Status(CommonStatusCodes.ERROR, "No place matches \"" + v.getText() + "\""));
            } else {
                finishWith(RESULT_OK, Autocomplete.EXTRA_PLACE, matches.get(0));
            }
            return true;
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(list);
        setContentView(layout);
    }

    private void search(String text) {
        matches.clear();
        adapter.clear();
        String prefix = text.trim().toLowerCase(Locale.ROOT);
        // Matches are a case-insensitive name prefix over PlaceTable, in table order, and a blank
        // query lists none; the real activity shows predictions from Google's server instead.
        for (int i = 0; i < PlaceTable.PLACES.length && !prefix.isEmpty(); i++) {
            String[] row = PlaceTable.PLACES[i];
            if (row[0].toLowerCase(Locale.ROOT).startsWith(prefix)) {
                matches.add(new Place(
                        fields.contains(Place.Field.ID.name()) ? "place-" + i : null,
                        fields.contains(Place.Field.NAME.name()) ? row[0] : null,
                        fields.contains(Place.Field.LAT_LNG.name())
                                ? new LatLng(Double.parseDouble(row[1]), Double.parseDouble(row[2])) : null));
                adapter.add(row[0]);
            }
        }
    }

    private void finishWith(int resultCode, String key, Parcelable value) {
        setResult(resultCode, new Intent().putExtra(key, value));
        finish();
    }
}
