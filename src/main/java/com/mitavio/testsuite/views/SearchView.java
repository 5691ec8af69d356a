/*
 * A search bar that inflates its own layout and sends the typed text to the home list's filter.
 * Each keystroke and the IME search action filter the home fragment's adapter, which is reached by
 * casting the listener to SearchHost. The close button clears the text, resets the filter, shows
 * the toolbar, hides the keyboard and hides the search view. Nothing is filtered until
 * setOnActionListener supplies a listener, and that listener must be a SearchHost or the casts
 * fail.
 */
package com.mitavio.testsuite.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adapter.SearchHost;

public class SearchView extends RelativeLayout {

    /**
     * Assigned in initView, so it is non-null once any constructor has returned.
     */
    public EditText searchEditText;
    /**
     * Used only by casting it to SearchHost; while it is null, filtering and the close button's
     * activity updates are skipped.
     */
    public OnActionListener listener;

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface OnActionListener {
    }

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as the root attaches the layout's
     * children before findViewById looks them up.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adts_search_detail_view, this);
        searchEditText = findViewById(R.id.adts_search_text);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        ImageView closeView = findViewById(R.id.adts_search_close_view);
        closeView.setOnClickListener(this::onCloseClick);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filters on every change, so typing "ab" runs the filter with "a" and then with
                // "ab".
                if (listener != null && charSequence != null) {
                    ((SearchHost) listener)
                            .activity.homeFragment
                            .adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Returns true only for the search action, marking it handled; any other action returns false
     * and gets the default handling. The keyboard is hidden even when no listener is set.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (listener != null) {
                ((SearchHost) listener)
                        .activity.homeFragment
                        .adapter.getFilter().
                        filter(searchEditText.getText().toString());
            }
            // Hiding the keyboard is best effort: any exception is swallowed, and the search
            // action is still reported as handled.
            try {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }

    private void onCloseClick(View v) {
        // Setting the text also fires the text watcher, which filters with the empty string when a
        // listener is set.
        searchEditText.setText("");
        if (listener != null) {
            TsHomeActivity parent = ((SearchHost) listener).activity;
            parent.homeFragment
                    .adapter.getFilter().
                    filter("");
            // Shows the toolbar again and hides the bar through parent.searchView, which is the
            // activity's search view rather than necessarily this one.
            parent.toolbar.setVisibility(VISIBLE);
            parent.searchView.searchEditText.clearFocus();
            try {
                InputMethodManager imm = (InputMethodManager) parent.searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parent.searchView.searchEditText.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
            parent.searchView.setVisibility(GONE);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
