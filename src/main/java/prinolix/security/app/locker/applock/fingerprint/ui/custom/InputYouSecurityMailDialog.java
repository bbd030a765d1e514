/*
 * Shows a dialog that asks for an email address for password reset and hands a well-formed address
 * to a listener. The host supplies the listener in one of two ways: by implementing
 * ItfYourSecurityMailListener, which onAttach picks up, or through the setter. onDetach drops it.
 * On every view creation, bindDialog sets the title, button labels, email input type and button
 * handler on the base dialog.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class InputYouSecurityMailDialog extends BaseDialog {

    public static final String TAG = "InputYouSecurityMailDialog";
    private ItfYourSecurityMailListener mListener;

    private void bindDialog() {
        setTitle(getString(R.string.email_to_reset_password));
        setTextButtonLeft(getString(R.string.action_cancel));
        setTextButtonRight(getString(R.string.action_ok));

        setInputTypeEdtContent(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setMrDialogListener(new MrDialogListener() {
            @Override
            public void onCLickBtnRight(String content) {
                // A rejected address only shows a toast and leaves the dialog open for correction.
                // An accepted one is forwarded, and the dialog then closes even when no listener
                // is set.
                if (!Utils.isEmailFormat(content)) {
                    Utils.showToast(context, getString(R.string.msg_email_incorrect_format));
                } else {
                    if (mListener != null)
                        mListener.changeMail(content);
                    dismiss();
                }
            }

            @Override
            public void onClickBtnLeft() {
                dismiss();
            }

        });
    }

    public static InputYouSecurityMailDialog newInstance() {
        InputYouSecurityMailDialog fragment = new InputYouSecurityMailDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host implements the interface, it replaces any listener given through the
        // setter; otherwise the earlier one stays.
        if (context instanceof ItfYourSecurityMailListener) {
            mListener = (ItfYourSecurityMailListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        bindDialog();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This also clears a listener set through the setter. After a later attach, only a host
        // that implements the interface or a new setter call supplies one.
        mListener = null;
    }

    public void setItfYourSecurityMailListener(ItfYourSecurityMailListener listener) {
        mListener = listener;
    }

    public interface ItfYourSecurityMailListener {
        void changeMail(String yourSecurityMail);
    }
}
