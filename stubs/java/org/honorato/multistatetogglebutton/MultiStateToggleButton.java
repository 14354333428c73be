// Stand-in for the MultiStateToggleButton library (not served by the registries here): one button
// per entry, the selected one marked, the listener told of each change.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class MultiStateToggleButton extends ToggleButton {
    private static final int SELECTED = Color.rgb(0x1E, 0x6F, 0xB8);
    private static final int UNSELECTED = Color.rgb(0xE0, 0xE0, 0xE0);

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateToggleButton);
        CharSequence[] entries = a.getTextArray(R.styleable.MultiStateToggleButton_values);
        a.recycle();
        for (int i = 0; entries != null && i < entries.length; i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(entries[i]);
            button.setAllCaps(false);
            button.setOnClickListener(v -> setValue(position));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mark(-1);
    }

    @Override
    public void setValue(int value) {
        mark(value);
        super.setValue(value);
    }

    private void mark(int value) {
        for (int i = 0; i < getChildCount(); i++) {
            Button button = (Button) getChildAt(i);
            button.setSelected(i == value);
            button.setBackgroundColor(i == value ? SELECTED : UNSELECTED);
            button.setTextColor(i == value ? Color.WHITE : Color.BLACK);
        }
    }
}
