/*
 * A compound row view that shows a detail value, a detail name and an icon. The two-argument
 * constructor, which layout inflation from XML uses, reads the detailVal and detailName
 * attributes, inflates the details_item layout into this view and looks up the three text views.
 * The setters then write straight into those text views. Only that constructor assigns the text
 * view fields, so the setters need an instance built through it.
 */
package mivavio.sunrise.weather.forecast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class DetailsItem extends LinearLayout {

    Context mContext = null;
    Typeface weatherFont;

    LinearLayout layout = null;
    TextView detailValTextView = null;
    TextView detailNameTextView = null;
    TextView detailIconTextView = null;

    public DetailsItem(Context context) {
        super(context);
        mContext = context;
    }

    public DetailsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // An attribute left unset comes back null and is shown as empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DetailsItem);
        String detailVal = a.getString(R.styleable.DetailsItem_detailVal);
        String detailName = a.getString(R.styleable.DetailsItem_detailName);
        if(detailVal == null)
            detailVal = "";

        if(detailName == null)
            detailName = "";

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns the root passed in, which is this view
        // itself, so the cast to LinearLayout holds because DetailsItem extends LinearLayout.
        layout = (LinearLayout) inflater.inflate(R.layout.details_item, this, true);

        detailValTextView = layout.findViewById(R.id.tv_detailVal);
        detailNameTextView = layout.findViewById(R.id.tv_detailName);
        detailIconTextView = layout.findViewById(R.id.tv_detailIcon);

        detailValTextView.setText(detailVal);
        detailNameTextView.setText(detailName);

        // Recycle
        a.recycle();
    }

    public DetailsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setDetailValText(String text) {
        detailValTextView.setText(text);
    }

    public void setDetailNameText(String text) {
        detailNameTextView.setText(text);
    }

    /**
     * The icon is drawn as text, so the icon text from setDetailIconText only shows as the
     * intended symbol once the matching typeface has been set here.
     */
    public void setDetailIconFont(Typeface typeface) {
        detailIconTextView.setTypeface(typeface);
    }

    public void setDetailIconText(String text) {
        detailIconTextView.setText(text);
    }

    public void setDetailIconBackground(Drawable d) {
    }

}
