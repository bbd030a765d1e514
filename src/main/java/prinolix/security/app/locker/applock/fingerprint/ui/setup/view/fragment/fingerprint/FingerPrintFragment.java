/*
 * Setup step that offers fingerprint unlock. When the view is created, it reads the device's
 * fingerprint status. If the status is NOT_SUPPORT, it disables and fades the enable button and
 * relabels the other button as OK. The enable button opens system security settings. When the user
 * comes back and onResume finds fingerprint READY_FOR_USE, or when the user picks the other
 * button, the host SetupActivity completes setup and goes to main. The back button forwards to the
 * activity's back handling.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.fingerprint;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.multidots.fingerprintauth.FingerPrintUtils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;

/**
 * Setup step offering to enable fingerprint unlock.
 * Use the {@link FingerPrintFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FingerPrintFragment extends BaseFragment {
    @BindView(R.id.btn_enable)
    Button btnEnable;
    @BindView(R.id.btn_not_now)
    Button btnNotNow;
    @BindView(R.id.tv_note)
    TextView tvNote;
    /**
     * Set in onAttach only if the host implements the listener interface; otherwise it stays null.
     * It is cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the view bindings made in onCreateView; they are released in onDestroy.
     */
    private Unbinder mUnbinder;

    public FingerPrintFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FingerPrintFragment.
     */
    public static FingerPrintFragment newInstance() {
        FingerPrintFragment fragment = new FingerPrintFragment();
        Bundle args = new Bundle();
        // An empty Bundle is attached, so getArguments returns a non-null Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    private void binData() {
        // Only NOT_SUPPORT blocks the offer; any other status keeps the enable button active.
        boolean isMustNotUse = ThemeAndroidUtils.myFingerPrintStatus(getContext()) == FingerPrintStatus.NOT_SUPPORT;
        tvNote.setText(isMustNotUse? R.string.your_device_not_support_finger_print: R.string.msg_unlock_with_fringerprint);
        btnEnable.setEnabled(!isMustNotUse);
        // Alpha 0.5 fades the disabled button; otherwise it is drawn at full opacity.
        btnEnable.setAlpha(isMustNotUse? .5f:1f);
        // When unsupported the button reads OK but is still bound to notUseFingerPrintNow, so
        // setup completes on either label.
        btnNotNow.setText(isMustNotUse? R.string.action_ok : R.string.action_not_now);
    }

    /**
     * Skipping fingerprint still completes setup. The cast expects the host to be SetupActivity
     * and throws ClassCastException otherwise.
     */
    @OnClick(R.id.btn_not_now)
    void notUseFingerPrintNow() {
        //  setup done, go
        ((SetupActivity)getActivity()).establishedAndGoToMain();
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Here the fragment's context is cast rather than getActivity(); while the fragment is
     * attached, both are the same host activity.
     */
    @OnClick(R.id.btn_back)
    void onClickBack() {
        ((SetupActivity)getContext()).onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.laz_fragment_finger_print, container, false);
        // Binding must come before binData, which reads tvNote, btnEnable and btnNotNow.
        mUnbinder = ButterKnife.bind(this, view);
        binData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one and the return from security
        // settings. A device that is already ready therefore skips this step straight to main.
        if (ThemeAndroidUtils.myFingerPrintStatus(getActivity()) == FingerPrintStatus.READY_FOR_USE) {
            ((SetupActivity)getActivity()).establishedAndGoToMain();
        }
    }

    @OnClick(R.id.btn_enable)
    void useFingerPrint() {
        // No result is awaited here; onResume checks the status again when the user returns.
        FingerPrintUtils.openSecuritySettings(getActivity());
    }

    /**
     * Implemented by host activities that want to receive interaction
     * events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
