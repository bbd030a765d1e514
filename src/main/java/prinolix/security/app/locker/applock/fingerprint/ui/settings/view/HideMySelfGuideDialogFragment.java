/*
 * Confirmation dialog shown before hiding the launcher icon: OK forwards to the dialog listener
 * held by the base class, and Cancel only closes.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.settings.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.dialog.BaseDialogFragment;

/**
 * Explains how to reach the app once its icon is hidden; OK confirms hiding it.
 */
public class HideMySelfGuideDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_hide_my_self)
                .setMessage(R.string.msg_guide_hide_my_self)
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    // mDialogListener comes from BaseDialogFragment and may be unset, hence the
                    // check; this dialog hides nothing itself.
                    if (mDialogListener != null) mDialogListener.onClickConfirm();
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }
}
