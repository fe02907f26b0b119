/*
 * Text preference whose summary always shows the stored text and which refuses to save an empty
 * entry; all three constructors run init to install the change listener.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class EditTextPreferenceWtihSummary extends EditTextPreference {
    public EditTextPreferenceWtihSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextPreferenceWtihSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPreferenceWtihSummary(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean result = false;
                // Returning false vetoes the change, so an empty value is neither persisted nor
                // shown, and the previous text stays.
                if (!TextUtils.isEmpty(newValue.toString())) {
                    preference.setSummary(newValue.toString());
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * The summary comes from getText, so it tracks the saved value even without the setSummary
     * call in the listener.
     */
    @Override
    public CharSequence getSummary() {
        return super.getText();
    }

}
