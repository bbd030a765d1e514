/*
 * General input dialog fragment with a title, one text field and left and right buttons, which
 * reports clicks through MrDialogListener. ButterKnife binds the views in onCreateView, so setters
 * that touch views work only after that. A right click is passed on only when the field has text,
 * and neither click dismisses the dialog. Window size is applied on resume, and the soft keyboard
 * is hidden on dismiss.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utility.UtilsLib;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;

public class BaseDialog extends DialogFragment {
    private static final String TAG = "BaseDialog";

    /**
     * The four view fields are assigned by BaseDialog_ViewBinding and set to null again by its
     * unbind.
     */
    @BindView(R.id.tv_title)
    TextView tvTile;

    @BindView(R.id.edt_content)
    protected EditText edtContent;

    @BindView(R.id.btn_left)
    Button btnLeft;

    @BindView(R.id.btn_right)
    Button btnRight;

    /**
     * Cleared in onDetach, so it must be set again whenever the fragment is attached anew.
     */
    private MrDialogListener mListener;

    /**
     * Saved in onAttach for hiding the keyboard in onDismiss.
     */
    public Context context;

    private void bindViews(View view) {
        AppLogger.d("bindview");
        ButterKnife.bind(this, view);
    }



    public static BaseDialog newInstance() {
        BaseDialog fragment = new BaseDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Neither branch dismisses the dialog, so the listener decides when to close it.
     */
    @OnClick({R.id.btn_left, R.id.btn_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                if (mListener != null) mListener.onClickBtnLeft();
                break;
            case R.id.btn_right:
                // When MyTextUtils.isEmpty reports the text empty, the field shows an error and
                // the listener is not called.
                if (MyTextUtils.isEmpty(edtContent.getText().toString())) {
                    edtContent.setError(getString(R.string.hint_input_your_mail));
                } else {
                    // The listener receives the text exactly as typed.
                    if (mListener != null) mListener.onCLickBtnRight(edtContent.getText().toString());
                }
                break;
        }
    }

    /**
     * Not bound to the left button: onClick already tells the listener of a left tap.
     */
    public void onClickLeft() {
        if(mListener != null) mListener.onClickBtnLeft();
    }

    public void onClickRight() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not cancel the dialog unless setCanceledOnTouchOutside(true) is called
        // later.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.laz_dialog_base, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without this, the listener would keep the detached host referenced.
        mListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // edtContent can already be null if the binding was cleared, hence the check.
        if(edtContent != null) {
            UtilsLib.hideKeyboard(context, edtContent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSizeOfDialog();
    }

    public void setCanceledOnTouchOutside(boolean isCanel) {
        getDialog().setCanceledOnTouchOutside(isCanel);
    }

    /**
     * Requires the bound views, so call it only after onCreateView.
     */
    public void setContent(String content) {
        edtContent.setText(content);
        // The caret is moved in a posted runnable, after the text change is processed. For
        // example, the content "abc" leaves the caret at 3.
        edtContent.post(() -> edtContent.setSelection(edtContent.length()));
    }

    public void setHint(String hint) {
        edtContent.setHint(hint);
    }

    public void setInputTypeEdtContent(int inputType) {
        // Any exception here is swallowed and the previous input type stays in place.
        try {
            edtContent.setInputType(inputType);
        } catch (Exception e) {
        }
    }

    public void setMrDialogListener(MrDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * Same sizing rule as the other dialogs: width = min(with_max_dialog, screen width), centered,
     * height wrapping its content.
     */
    public void setSizeOfDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int widthMax = getResources().getDimensionPixelSize(R.dimen.with_max_dialog);
        int widthScreen = displayMetrics.widthPixels;
        int width = Math.min(widthMax, widthScreen);
        Window window = getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Setting the label also makes the button visible. The same holds for the right button.
     */
    public void setTextButtonLeft(String content) {
        showButtonLeft(true);
        btnLeft.setText(content);
    }

    public void setTextButtonRight(String content) {
        showButtonRight(true);
        btnRight.setText(content);
    }

    public void setTitle(String content) {
        tvTile.setText(content);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes up no layout space.
     */
    public void showButtonLeft(boolean isVisible) {
        btnLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showButtonRight(boolean isVisible) {
        btnRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public interface MrDialogListener {
        void onCLickBtnRight(String content);
        void onClickBtnLeft();
    }

}
