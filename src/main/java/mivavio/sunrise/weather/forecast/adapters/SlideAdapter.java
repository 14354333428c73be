/*
 * Holds a context and a Weather for a ViewPager page adapter. instantiateItem looks up the
 * LayoutInflater system service and stores it in _layoutInflater. It then inflates the
 * content_main layout without attaching it to the container and returns whatever PagerAdapter's
 * own instantiateItem returns.
 */
package mivavio.sunrise.weather.forecast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import mivavio.sunrise.weather.forecast.R;
import mivavio.sunrise.weather.forecast.data.Weather;

public class SlideAdapter extends PagerAdapter {
    Context _context;
    LayoutInflater _layoutInflater;
    Weather _weather;

    public SlideAdapter(Context context, Weather weather) {
        this._context = context;
        this._weather = weather;
    }
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        _layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _layoutInflater.inflate(R.layout.content_main, container, false);

        return super.instantiateItem(container, position);
    }
}
