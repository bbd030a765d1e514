/*
 * Setup step that asks for a recovery email and, outside the gallery-vault flavor, offers to turn
 * on usage access. When the view is created, it binds the views and creates the app modules if
 * needed. It greys out the turn-on button if usage access is already granted, shows or hides the
 * access section by flavor, and prefills any saved email. Submit validates the email, saves it
 * through the theme modules and advances the host SetupActivity. An empty email instead asks for
 * confirmation and then advances without saving. onResume repeats the usage-access check, so
 * returning from system settings updates the button.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.grandaccess;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;
import prinolix.security.app.locker.applock.fingerprint.ui.guide.UsageAccessTipActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.ChinaDeviceUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class GrandAccessFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_email_to_reset_pass)
    TextView tvEmailToResetPass;

    @BindView(R.id.layout_enable_access_container)
    View layoutGrandAccessContainer;

    Unbinder rootUnbinder;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.layout_submit)
    ViewGroup layoutSubmit;
    @BindView(R.id.tv_title_enable_access)
    TextView tvTitleEnableAccess;
    @BindView(R.id.btn_turn_on_use_access)
    CustomButton btnTurnOnUseAccess;
    @BindView(R.id.img_logo_use_access)
    ImageView imvLogoUseAccess;
    @BindView(R.id.tv_title_bottom)
    TextView tvTitleBottom;
    /**
     * Loaded lazily by getAnimShake on first use and then reused.
     */
    private Animation animShake;
    private DataManager mDataManager;
    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreate; false when the arguments or the key are absent.
     */
    private boolean mIsSupportFingerprint;

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // If the check-permissions module has not been created yet, the modules are set up from
        // the application context so the next line has an object to call.
        if (ApplicationModules.getInstant().getCheckPermissions() == null) {
            BaseApplication.initModules(context.getApplicationContext());
        }
        // When usage access is already granted, the turn-on button is disabled and labelled as
        // enabled.
        if (ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(context)) {
            setTurnOnButtonEnableState(false);
            ChinaDeviceUtils.checkEnableRestartService(getActivity());
        }
        mDataManager = ApplicationModules.getInstant().getDataManager();
        setGrandAccessVisibility();
        // Touching shows the cursor. Returning false lets the touch still reach the EditText, so
        // it gains focus as usual.
        edtEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtEmail.setCursorVisible(true);
                return false;
            }
        });
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed: it hides the cursor and keyboard. Other actions return
                // false so their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtEmail.setCursorVisible(false);
                    MyViewUtils.hideKeyboardFrom(context, edtEmail);
                    return true;
                }
                return false;
            }
        });
        // Selecting the TextView is what lets marquee ellipsizing scroll its text, if the layout
        // enables it.
        tvTitleEnableAccess.setSelected(true);
        // The saved email is filled in only when one exists; otherwise the field keeps its layout
        // default.
        if (!TextUtils.isEmpty(getThemeModules().getRestoreEmail(getContext()))) {
            edtEmail.setText(getThemeModules().getRestoreEmail(getContext()));
        }
    }

    public static GrandAccessFragment newInstance(boolean mIsSupportFingerprint) {
        GrandAccessFragment fragment = new GrandAccessFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putBoolean("IS_SUPPORT_FINGER_PRINT", mIsSupportFingerprint);
        fragment.setArguments(args);
        return fragment;
    }

    private void onClickSubmit() {
        String email = edtEmail.getText().toString();
        // Save and advance happen only for a valid, non-empty email. In the empty case, validate's
        // dialog advances on its own without saving.
        if (validate(email)) {
            getThemeModules().saveRestoreEmail(context, email);
            gotoNextStep();
        }
    }

    private void setGrandAccessVisibility() {
        // In the gallery-vault flavor, the access section is made INVISIBLE, so it still takes its
        // space. The reset text drops the substring "2.", and the bottom title gets a bottom
        // margin of _50sdp.
        if (FlavorHelper.isGalleryVaultFlavor()) {
            layoutGrandAccessContainer.setVisibility(View.INVISIBLE);
            tvEmailToResetPass.setText(context.getString(R.string.email_to_cover_password_2).replace("2.", ""));
            MyViewUtils.setMargins(tvTitleBottom, 0, 0, 0, getResources().getDimensionPixelSize(R.dimen._50sdp));
        } else {
            layoutGrandAccessContainer.setVisibility(View.VISIBLE);
            tvEmailToResetPass.setText(context.getString(R.string.email_to_cover_password_2));
        }
        tvEmailToResetPass.setSelected(true);
    }

    private void gotoNextStep() {
        ((SetupActivity) getActivity()).goToNextStep();
    }

    private void setTurnOnButtonEnableState(boolean enable) {
        // The context field is replaced with a locale-adjusted one before getString, so the label
        // follows the app locale. Later uses of the field also get this new context.
        context = LocaleManager.setLocale(context);
        btnTurnOnUseAccess.setEnabled(enable);
        // Enabling leaves the current label as it is; only disabling relabels the button.
        if (!enable) {
            btnTurnOnUseAccess.setText(context.getString(R.string.enabled));
        }
    }

    private boolean validate(String email) {
        // Empty input is not rejected outright: a confirm dialog lets the user skip the email, and
        // confirming advances to the next step without saving.
        if (MyTextUtils.isEmpty(email)) {
            DialogUtils.showConfirmDialog(getActivity(), R.string.warning_email_not_input, (dialog, which) -> gotoNextStep());
            return false;
        }
        // Non-empty text must pass the email format check; otherwise a toast is shown, and nothing
        // is saved or advanced.
        if (!TextUtils.isEmpty(email) && !Utils.isEmailFormat(email)) {
            Utils.showToast(context, getString(R.string.msg_email_incorrect_format));
            return false;
        }
        return true;
    }

    public Animation getAnimShake() {
        if (animShake == null)
            animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        return animShake;
    }

    @Override
    @OnClick({R.id.layout_submit, R.id.btn_turn_on_use_access})
    public void onClick(View v) {
        // Both ids reach here through the click listeners set up at binding time. The usage-access
        // button opens system settings, and onResume picks up the result.
        switch (v.getId()) {
            case R.id.layout_submit:
                onClickSubmit();
                break;
            case R.id.btn_turn_on_use_access:
                UsageAccessTipActivity.startUsageAccessSettings(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsSupportFingerprint = getArguments().getBoolean("IS_SUPPORT_FINGER_PRINT", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.laz_fragment_grand_access, container, false);
        // initView binds the views itself, so it must run before anything reads the bound fields.
        initView(view);
        initListener();
        rootUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void initListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in initView when the view is torn down.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the initView check so that returning from the usage-access settings screen
        // disables and relabels the button.
        if (ApplicationModules.getInstant().getCheckPermissions()
                .isEnabledUsageAccess(context)) {
            setTurnOnButtonEnableState(false);
            ChinaDeviceUtils.checkEnableRestartService(getActivity());
        }
    }
}
