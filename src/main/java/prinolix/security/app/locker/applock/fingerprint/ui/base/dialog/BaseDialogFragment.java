package prinolix.security.app.locker.applock.fingerprint.ui.base.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog that reports its confirm button to an optional listener.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * May be null, so subclasses must check it before calling onClickConfirm.
     */
    protected DialogListener mDialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    public interface DialogListener {
        void onClickConfirm();
    }
}
