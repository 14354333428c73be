/*
 * A blocking screen shown while the device is offline. Its Try again button checks the network
 * again and finishes only when a connection is active, which returns the user to the activity that
 * opened it.
 */
package mivavio.sunrise.weather.forecast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_no_internet);
    }

    public void onTryAgainButtonClicked(View v) {
        // While still offline, a tap does nothing, so the screen stays up with no further
        // feedback.
        if(hasInternetAccess()) {
            finish();
        }
    }

    protected boolean hasInternetAccess() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
