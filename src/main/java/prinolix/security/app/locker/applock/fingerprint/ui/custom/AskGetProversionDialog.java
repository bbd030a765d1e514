/*
 * Dialog fragment that offers the pro version through three buttons: buy, no thanks and later.
 * ButterKnife binds the button clicks when the view is created. Each click first dismisses the
 * dialog and then notifies an optional listener, and "no thanks" also persists a flag through
 * DataManager. The window has no title and ignores outside taps, and its width is applied in
 * onResume, once the dialog window exists.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;

public class AskGetProversionDialog extends DialogFragment {
    public static final String TAG = "AskGetProversionDialog";

    /**
     * Optional. Each click path checks it for null, so the dialog works without one.
     */
    private ItfAskGetProversionListener mListener;

    private void bindViews(View view) {
        AppLogger.d("bindview");
        // Binding connects the @OnClick handler below to the three buttons through the generated
        // AskGetProversionDialog_ViewBinding.
        ButterKnife.bind(this, view);
    }



    /**
     * Attaches an empty arguments bundle. No arguments are read later, because onCreate discards
     * the result of getArguments.
     */
    public static AskGetProversionDialog newInstance() {
        AskGetProversionDialog fragment = new AskGetProversionDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick({R.id.btn_ok_buy, R.id.btn_no_thank, R.id.btn_later})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok_buy:
                // Opened before dismiss, while the fragment is still attached and getActivity is
                // non-null.
                MyViewUtils.openProAppUrl(getActivity());

                dismiss();

                if (mListener != null) mListener.onOkBuyNow();
                break;
            case R.id.btn_no_thank:
                // Stores false under the "suggest later" preference.
                DataManager.getInstance(getContext()).saveIsSuggessGetProversionLater(false);

                dismiss();

                if (mListener != null) mListener.onNoThank();
                break;
            case R.id.btn_later:
                dismiss();

                if (mListener != null) mListener.onLater();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called here because a window feature must be requested before the dialog's content is
        // set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog starts out not cancelable by outside taps. setCanceledOnTouchOutside can
        // change that, but only once getDialog returns a dialog.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.laz_dialog_pro_version, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is reapplied on every resume, so it follows the screen width after a rotation.
        setSizeOfDialog();
    }

    public void setCanceledOnTouchOutside(boolean isCanel) {
        getDialog().setCanceledOnTouchOutside(isCanel);
    }

    public void setItfAskGetProversionListener(ItfAskGetProversionListener itfAskGetProversionListener) {
        this.mListener = itfAskGetProversionListener;
    }

    /**
     * Width is the smaller of the dimension and the screen width. For example, with a max of 900
     * px, a 1080 px screen gives 900 and a 720 px screen gives 720. Height wraps the content.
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

    public interface ItfAskGetProversionListener {
        void onOkBuyNow();
        void onNoThank();
        void onLater();
    }

}
