/*
 * Shows a text-input dialog, built on BaseDialog, for replacing the security email address.
 * newInstance stores the current address in the fragment arguments, and onCreate reads it back
 * into mCurrEmail. onCreateView calls bindDialog once the base view exists, which sets the texts,
 * input type and button callbacks. The right button accepts only text that passes
 * Utils.isEmailFormat, then either hands it to mListener or, with no listener, saves it through
 * SettingsHelper itself; an invalid address leaves the dialog open with an error toast.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.utility.UtilsLib;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.model.SettingsHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;


/**
 * ChangeSecurityMailDialog displays the dialog for changing the security mail.
 *
 */
public class ChangeSecurityMailDialog extends BaseDialog {

    public static final String TAG = "ChangeSecurityMailDialog";
    /**
     * Argument key under which newInstance stores the current address and onCreate reads it back.
     */
    private static final String CUR_EMAILS = "CUR_EMAILS";

    private String mCurrEmail;
    private ChangeSecurityMailListener mListener;

    private void bindDialog() {
        setTitle(getString(R.string.title_change_security_mail));
        setTextButtonLeft(getString(R.string.action_cancel));
        setTextButtonRight(getString(R.string.action_change));

        // A null or empty current address leaves the content unset instead of passing an empty
        // string to setContent.
        if (!MyTextUtils.isEmpty(mCurrEmail)) {
            setContent(mCurrEmail);
        }
        setInputTypeEdtContent(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        setMrDialogListener(new MrDialogListener() {
            @Override
            public void onCLickBtnRight(String newEmail) {
                if (Utils.isEmailFormat(newEmail)) {

                    // A listener takes over saving entirely; the SettingsHelper save and the
                    // success toast run only when no listener is attached.
                    if (mListener != null) {
                        mListener.changeMail(newEmail);
                    } else {
                        new SettingsHelper(context)
                                .saveSecurityEmail(context, newEmail);
                        ToastUtils.show(R.string.msg_success);
                    }

                    MyViewUtils.hideKeyboardFrom(getActivity(), edtContent);
                    dismiss();
                } else {
                    // The dialog is not dismissed here, so the user can correct the address and
                    // press again.
                    Utils.showToast(context, getString(R.string.msg_email_incorrect_format));
                }
            }

            @Override
            public void onClickBtnLeft() {
                MyViewUtils.hideKeyboardFrom(getActivity(), edtContent);
                dismiss();
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChangeSecurityMailDialog.
     */
    public static ChangeSecurityMailDialog newInstance(String currEmail) {
        ChangeSecurityMailDialog fragment = new ChangeSecurityMailDialog();
        Bundle args = new Bundle();
        args.putString(CUR_EMAILS, currEmail);
        fragment.setArguments(args);
        return fragment;
    }

    public ChangeSecurityMailDialog() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // verify the containing activity has implemented the callback.
        if (context instanceof ChangeSecurityMailListener) {
            // The host activity becomes the listener only if it implements the interface; that
            // replaces any listener set earlier through setChangeSecurityMailListener, and
            // otherwise the earlier one is kept.
            mListener = (ChangeSecurityMailListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCurrEmail = getArguments().getString(CUR_EMAILS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // bindDialog runs after super.onCreateView, so the base class has built its view before
        // the title, buttons and content are set.
        bindDialog();

        return view;
    }

    @Override
    public void onDetach() {
        if (context instanceof Activity) {
            UtilsLib.showOrHideKeyboard(((Activity) context), false);
        }

        super.onDetach();
        // Because the listener is cleared here, one given through setChangeSecurityMailListener
        // must be set again if the dialog is reattached; an implementing activity is picked up
        // again in onAttach.
        mListener = null;
    }


    /**
     * Receives only addresses that passed validation, and the dialog skips its own save whenever a
     * listener is present, so the implementer must store the address.
     */
    public interface ChangeSecurityMailListener {
        void changeMail(String newMail);
    }

    public void setChangeSecurityMailListener(ChangeSecurityMailListener listener) {
        mListener = listener;
    }

}
