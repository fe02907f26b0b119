/*
 * Edit text whose text can be set from code without notifying listeners. Watchers added through
 * addTextChangedListener are kept in a private list. The one watcher registered with the real view
 * forwards each callback to them unless the view's tag holds a private sentinel, which
 * setTextWitoutChange sets before setText and afterTextChanged clears.
 */
package ru.torlerel.app.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;

public class ChangingEditText extends AppCompatEditText {
    private ArrayList<TextWatcher> watchers = new ArrayList<>();

    private Object TagObject = new Object();

    public ChangingEditText(Context context) {
        super(context);
        init();
    }

    public ChangingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChangingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // super is used because this class's own addTextChangedListener only stores the watcher in
        // the list and never registers it.
        super.addTextChangedListener(mDefaultWatcher);
    }

    public void setTextWitoutChange(CharSequence text) {
        // The view tag is the flag, so any tag other code sets on this view is replaced here and
        // cleared to null after the next afterTextChanged.
        setTag(TagObject);
        setText(text);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        watchers.remove(watcher);
    }

    private TextWatcher mDefaultWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (getTag() != TagObject) {
                if (watchers.size() > 0) {
                    for (TextWatcher watcher : watchers) {
                        watcher.beforeTextChanged(charSequence, start, count, after);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (getTag() != TagObject) {
                if (watchers.size() > 0) {
                    for (TextWatcher watcher : watchers) {
                        watcher.onTextChanged(charSequence, start, before, count);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (getTag() != TagObject) {
                if (watchers.size() > 0) {
                    for (TextWatcher watcher : watchers) {
                        watcher.afterTextChanged(editable);
                    }
                }
            }

            // Runs after every change, silent or not, so only the one setText following
            // setTextWitoutChange is suppressed.
            setTag(null);
        }
    };

}
