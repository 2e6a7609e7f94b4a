// Stand-in for appcompat-v7's SearchView: a query field (SearchAutoComplete, under the app's id
// search_src_text) that reports text changes and submits to the searchable activity.
package android.support.v7.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each edit calls OnQueryTextListener.onQueryTextChange; the IME search action calls
 * onQueryTextSubmit and, when that returns false, sends ACTION_SEARCH to the searchable activity.
 */
public class SearchView extends LinearLayout {
    private final SearchAutoComplete query;
    private OnQueryTextListener listener;
    private SearchableInfo searchable;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        query = new SearchAutoComplete(context, null);
        query.setId(getResources().getIdentifier("search_src_text", "id", context.getPackageName()));
        query.setSingleLine();
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(query, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reaches the listener here, even one that leaves the text as it was;
                // appcompat's SearchView skips the call when the new text equals the previous
                // query.
                if (listener != null) listener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
    }

    private void submit() {
        String text = query.getText().toString();
        // Unlike appcompat's SearchView, which submits only text that is non-empty after trimming,
        // this stub passes empty or blank text on to the listener and to the search activity.
        if (listener != null && listener.onQueryTextSubmit(text)) return;
        if (searchable != null) {
            Intent intent = new Intent(Intent.ACTION_SEARCH).setComponent(searchable.getSearchActivity())
                    .putExtra(SearchManager.QUERY, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public CharSequence getQuery() {
        return query.getText();
    }

    /** Takes the hint and input type from the searchable configuration (null leaves them). */
    public void setSearchableInfo(SearchableInfo searchable) {
        this.searchable = searchable;
        if (searchable == null) return;
        if (searchable.getHintId() != 0) query.setHint(getContext().getString(searchable.getHintId()));
        if (searchable.getInputType() != 0) query.setInputType(searchable.getInputType());
    }

    /** Receives query text changes and submissions. */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /** The query field. */
    public static class SearchAutoComplete extends AutoCompleteTextView {

        public SearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
