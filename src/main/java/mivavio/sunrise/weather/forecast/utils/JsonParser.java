/*
 * Downloads the body at a URL over HttpURLConnection and parses it as a JSON object. It returns
 * null when the URL is malformed, the connection cannot be opened or reading fails. The body is
 * read line by line into output, and the connection is disconnected whether reading succeeds or
 * not. The fields is, json and output keep the state of the last call on this instance.
 */
package mivavio.sunrise.weather.forecast.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    InputStream is = null;
    JSONObject json = null;
    String output = "";

    public JsonParser() {
    }

    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection urlConnection = null;

        try {
            URL weatherUrl = new URL(url);
            urlConnection = (HttpURLConnection) weatherUrl.openConnection();
        } catch (MalformedURLException e) {
            Log.e("JsonParser", "Error due to a malformed URL " + e.toString());
            return null;
        } catch (IOException e) {
            Log.e("JsonParser", "IO error " +  e.toString());
            return null;
        }

        try {
            is = new BufferedInputStream(urlConnection.getInputStream());

            // read the result from the server
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // available() only sizes the builder's starting capacity; the builder grows as lines
            // are appended.
            StringBuilder stringBuilder = new StringBuilder(is.available());

            String line = null;
            while ((line = reader.readLine()) != null) {
                // A newline is re-added after each line; JSON parsing ignores this whitespace.
                stringBuilder.append(line).append('\n');
            }

            output = stringBuilder.toString();

        } catch (IOException e) {
            Log.e("JsonParser", "IO error " +  e.toString());
            return null;
        } finally {
            // Runs on both the success path and the early return in the catch above.
            urlConnection.disconnect();
        }

        // convert content to JSON data
        try {
            // A parse error is only logged; the method then returns whatever json currently holds.
            json = new JSONObject(output);
        } catch (JSONException e) {
            Log.e("JsonParser", "Error parsing data " + e.toString());
        }

        Log.d("JsonParser", "Finished");

        return json;
    }


}
