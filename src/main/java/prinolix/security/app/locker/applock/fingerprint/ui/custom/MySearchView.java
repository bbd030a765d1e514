/*
 * Wraps a search bar in an existing layout. It has an EditText whose text is reported to an
 * ItfSearchViewListener on every change, trimmed and lower-cased. A dismiss icon first clears the
 * text and, when the text is already empty, asks the listener to close the search. ButterKnife
 * binds the views in the constructor, which also installs the text, editor-action and touch
 * listeners. Visibility refers to the outer search_view container, and changing it clears the
 * query first.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

public class MySearchView {

    private final String TAG = "MySearchView";
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.img_dimmis)
    ImageView imvDelStrSearch;
    @BindView(R.id.search_view)
    View searchView;
    @BindView(R.id.main_search_view)
    View mainSearchView;
    private View viewRoot;
    private Context mContext;
    private ItfSearchViewListener mListener;

    public MySearchView(Context context, View rootView) {
        mContext = context;
        viewRoot = rootView;

        ButterKnife.bind(this, rootView);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mListener != null) {
                    // Fires for programmatic changes too, so each setText("") here that changes
                    // the text also reports an empty query.
                    mListener.onQuerySearch(charSequence.toString().trim().toLowerCase());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key only hides the cursor and keyboard, because the query was already
                // reported while typing. Other actions return false so default handling still
                // runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    edtSearch.setCursorVisible(false);
                    MyViewUtils.hideKeyboardFrom(mContext, edtSearch);
                    return true;
                }
                return false;
            }
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                edtSearch.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
    }

    public String getQuerySearch() {
        return edtSearch.getText().toString().trim().toLowerCase();
    }

    /**
     * Returns the text field, not the container used by getVisibility and isShowing.
     */
    public View getSearchView() {
        return edtSearch;
    }

    public int getVisibility() {
        return searchView.getVisibility();
    }

    public boolean isShowing() {
        return searchView.getVisibility() == View.VISIBLE;
    }

    @OnClick({R.id.img_dimmis})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_dimmis:
                edtSearch.setCursorVisible(true);
                // The text is read before clearing. A click while the field holds "abc" only
                // clears it; only a click on an empty field calls onDismissSearch.
                String strEdt = edtSearch.getText().toString();
                edtSearch.setText("");
                if (TextUtils.isEmpty(strEdt)) {
                    if (mListener != null) {
                        mListener.onDismissSearch();
                    }
                }
                break;
        }
    }

    public void resetSearchView() {
        if (!MyTextUtils.isEmpty(edtSearch.getText().toString())) {
            edtSearch.setText("");
        }
    }

    public void setBkgSearchView(int resId) {
        MyViewUtils.setBackground(mainSearchView, resId);
    }

    public void setHint(String strHint) {
        edtSearch.setText("");
        edtSearch.setHint(strHint);
        edtSearch.requestFocus();
    }

    public void setItfViewSearchListener(ItfSearchViewListener listener) {
        mListener = listener;
    }

    public void setVisibility(int visibility) {
        // Clears the text before showing or hiding, which reports an empty query when there was
        // text.
        resetSearchView();
        searchView.setVisibility(visibility);
    }

    public interface ItfSearchViewListener {
        void onDismissSearch();

        void onQuerySearch(String querySearch);
    }
}
