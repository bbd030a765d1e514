/*
 * Single-choice dialog for the auto-lock timeout. It reads the stored value and checks the
 * matching row. On a tap it writes the chosen value back to Paper, notifies the optional listener
 * and closes. Rows come from two parallel arrays that are indexed together.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.settings.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import io.paperdb.Paper;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.utils.Constants;

/**
 * Picks how long an unlocked app stays unlocked; the choice is the Paper value TimeOutUtils reads
 * (-1 = until the screen turns off, 0 = lock at once, else milliseconds).
 */
public class AutoLockTimeOutChooserDialogFragment extends DialogFragment {
    /**
     * Parallel to LABELS: entry i is the value stored when row i is tapped, so both arrays must
     * keep the same length and order.
     */
    private static final int[] TIME_OUTS = {-1, 0, 5000, 30000, 60000, 300000, 900000};
    private static final int[] LABELS = {R.string.only_lock_when_turn_off_screen, R.string.immediate,
            R.string._5s, R.string._30s, R.string._1_min, R.string._5_min, R.string._15_min};

    private OnTimeOutChangedListener mListener;

    public static AutoLockTimeOutChooserDialogFragment getInstance() {
        return new AutoLockTimeOutChooserDialogFragment();
    }

    public void setListener(OnTimeOutChangedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key reads as 0, so a fresh install shows the immediate row checked.
        int current = Paper.book().read(Constants.KEY_AUTO_LOCK_TIME_OUT, 0);
        String[] items = new String[LABELS.length];
        // Stays -1 when the stored value matches no entry, which leaves every row unchecked; for
        // example a stored 10000 checks nothing.
        int checked = -1;
        for (int i = 0; i < LABELS.length; i++) {
            items[i] = getString(LABELS[i]);
            if (TIME_OUTS[i] == current) checked = i;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_auto_lock_timeout)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    Paper.book().write(Constants.KEY_AUTO_LOCK_TIME_OUT, TIME_OUTS[which]);
                    // The listener is a plain field, so a dialog recreated by the framework has
                    // none until setListener is called again.
                    if (mListener != null) mListener.onTimeOutChanged();
                    dismiss();
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    public interface OnTimeOutChangedListener {
        void onTimeOutChanged();
    }
}
