/*
 * A preference row with a title, a number label and a seek bar, bound to an int stored under the
 * preference's key. onCreateView inflates the layout, reads the stored value (0 if none) and shows
 * it on both the label and the bar. Each later progress change updates the label and writes the
 * value back. The label field is set in onCreateView and read by the listener, so the view must be
 * created before any progress event arrives.
 */
package tormemex.corp.truepng.jpg.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import tormemex.corp.truepng.R;

import java.util.Locale;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private TextView valueText;

    public SeekBarPreference(Context context) {
        super(context);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.pref_seekbar, parent, false);
        // Kept in a field because onProgressChanged must refresh this label long after the view is
        // built.
        valueText = v.findViewById(R.id.textValue);
        TextView titleText = v.findViewById(R.id.textTitle);
        titleText.setText(getTitle());
        SeekBar bar = v.findViewById(R.id.seekBar);
        bar.setOnSeekBarChangeListener(this);
        bar.setContentDescription(getTitle());
        SharedPreferences sharedPref = getSharedPreferences();
        // With nothing stored yet under the key, the row starts at 0 and the label reads "0".
        int value = sharedPref.getInt(getKey(), 0);
        valueText.setText(String.format(Locale.getDefault(), "%d", value));
        // The label is filled before setProgress, because a progress change calls
        // onProgressChanged, which writes the label and saves the same value again.
        bar.setProgress(value);
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
        valueText.setText(String.format(Locale.getDefault(), "%d", value));
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), value);
        editor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
