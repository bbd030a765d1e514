/*
 * A debug settings screen that reads test ad and consent values from TestConfigHelper, shows them
 * in text views and switches, and writes the user's changes back. The flow is always the same:
 * onCreateView inflates the layout and caches the views, then onViewCreated fills each view from
 * stored values and wires the click and toggle handlers. Each handler persists a new value through
 * TestConfigHelper, refreshes the matching label, and then either pushes the value into the live
 * ad objects or schedules an app restart through restartApp. The shared main-thread Handler holds
 * every pending restart.
 */
package prinolix.security.app.locker.applock.fingerprint

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import com.utility.UtilsLib
import prinolix.security.ads.AdsConfig
import prinolix.security.ads.AdsModule
import prinolix.security.ads.GoogleConsentManager
import prinolix.security.ads.models.AdLoadingOption
import prinolix.security.app.locker.applock.fingerprint.firebase.TestConfigHelper
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity
import prinolix.security.app.locker.applock.fingerprint.utils.TestEventsUtil

/**
 * The cached view fields stay null until bindViews runs in onCreateView, so all later access goes
 * through safe calls.
 */
class TestConfigFragment : BaseFragment() {

    private var tvFreqCapOpa: TextView? = null
    private var tvConsentDebugSettings: TextView? = null
    private var toolbar: Toolbar? = null

    private var tvCacheAdTimeInApp: TextView? = null
    private var tvCacheAdTimeOutside: TextView? = null
    private var switchCacheAdEnable: SwitchCompat? = null
    private var switchCacheAdUnlockOtherAppsEnable: SwitchCompat? = null
    private var switchTestCacheAdTime: SwitchCompat? = null
    private var tvAdLoadingOption: TextView? = null
    private var switchMsgNetworkError: SwitchCompat? = null
    private var switchMsgNoNetworkConnect: SwitchCompat? = null

    /**
     * Uses the main looper so the delayed restart steps run on the UI thread, where starting an
     * activity and tearing down ads are expected.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Looks up every cached view from the inflated layout; a null view or a missing id leaves the
     * field null, and the safe calls then skip it.
     */
    private fun bindViews(view: View?) {
        tvFreqCapOpa = view?.findViewById(R.id.tv_freq_cap_opa)
        tvConsentDebugSettings = view?.findViewById(R.id.tv_consent_debug_settings)
        toolbar = view?.findViewById(R.id.toolbar)

        tvCacheAdTimeInApp = view?.findViewById(R.id.tv_cache_ad_time_in_app)
        tvCacheAdTimeOutside = view?.findViewById(R.id.tv_cache_ad_time_outside)

        switchCacheAdEnable = view?.findViewById(R.id.switch_cache_ad_inapp)
        switchCacheAdUnlockOtherAppsEnable = view?.findViewById(R.id.switch_cache_ads_outside)
        switchTestCacheAdTime = view?.findViewById(R.id.switch_test_cache_ad_time)
        tvAdLoadingOption = view?.findViewById(R.id.tv_ad_loading_option)


        switchMsgNetworkError = view?.findViewById(R.id.switch_msg_network_error)
        switchMsgNoNetworkConnect = view?.findViewById(R.id.switch_msg_no_network_connect)
    }

    /**
     * Shows a toast, then restarts in two delayed steps: 2000 ms later it destroys static ads and
     * sets the ignore-destroy flag, and 250 ms after that it launches StartupActivity.
     */
    private fun restartApp() {
        ToastUtils.showLong("App sẽ khởi động lại sau 2s để apply config mới")
        // Clears earlier pending callbacks so that applying several settings in a row schedules
        // only one restart, not a chain of them.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            AdsModule.getInstance().destroyStaticAds(true)
            AdsModule.getInstance().setIgnoreDestroyStaticAd(true)

            // The context is read when the first delay fires; if the fragment is detached by then,
            // the ads are still torn down but no activity starts.
            context?.let { it ->
                mHandler.postDelayed({
                    Intent(it, StartupActivity::class.java).also {
                        // NEW_TASK together with CLEAR_TASK drops the current back stack, so the
                        // app comes back up from StartupActivity in a fresh task.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(it)
                    }
                }, 250)
            }

        }, 2000)
    }

    /**
     * The same stored number is labelled in minutes when the test-time switch is on and in hours
     * otherwise. Values of 100 or more read as "forever": 24 shows "24 hours", while 1000000 shows
     * "forever".
     */
    private fun setCacheAdTime() {
        val unit = if (TestConfigHelper.isTestCacheAdTime(context)) "minutes" else "hours"
        val cacheAdTimeInApp = TestConfigHelper.getCacheAdTimeInAppInHours(context)
        val cacheAdTimeOutside = TestConfigHelper.getCacheAdTimeOutsideInHours(context)
        tvCacheAdTimeInApp?.text = if(cacheAdTimeInApp < 100) "$cacheAdTimeInApp $unit" else "forever"
        tvCacheAdTimeOutside?.text = if(cacheAdTimeOutside < 100) "$cacheAdTimeOutside $unit" else "forever"
    }

    private fun setFreqCapOPA() {
        // Stored milliseconds become whole minutes by integer division, so 900000 shows "15
        // minutes" and 90000 is cut down to 1.
        val freqCapOPA = (TestConfigHelper.getFreqCapOPAInMs(context) / (60 * 1000))
        tvFreqCapOpa?.text = "$freqCapOPA minutes"
    }

    /**
     * Offers the three AdLoadingOption names with the stored option preselected; Apply saves the
     * chosen enum and restarts so the new option is read at startup.
     */
    private fun showAdLoadingOption() {
        activity?.also { it ->
            val currentOpion = TestConfigHelper.getAdLoadingOption(it)
            val options = listOf(AdLoadingOption.A.toString(), AdLoadingOption.B.toString(), AdLoadingOption.C.toString())
            // The match is by string, so the enum's toString must equal the text put in the
            // options list.
            val selectedIndex = options.indexOf(currentOpion.toString())

            MaterialDialog.Builder(it)
                    .cancelable(false)
                    .title("A/B test cho TH start load Ad khi current Ad đang trong trạng thái loading")
                    .items(options)
                    .itemsCallbackSingleChoice(selectedIndex) { _, _, _, _ -> true }
                    .negativeText("Cancel")
                    .positiveText("Apply")
                    .onPositive { dialog, _ ->

                        tvAdLoadingOption?.text = options[dialog.selectedIndex]
                        TestConfigHelper.setAdLoadingOption(it, AdLoadingOption.valueOf(options[dialog.selectedIndex]))
                        restartApp()
                    }
                    .show()
        }
    }

    /**
     * Edits one of two cache-ad limits depending on isInApp; the choices are the same numbers
     * whose unit follows the test-time switch.
     */
    private fun showDialogSetCacheAdTime(isInApp: Boolean) {
        activity?.also { it ->
            val options = listOf(1, 2, 3, 4, 5, 12, 24, 1000 * 1000)
            val currentOpion = if (isInApp) TestConfigHelper.getCacheAdTimeInAppInHours(it) else TestConfigHelper.getCacheAdTimeOutsideInHours(it)
            // A stored value that is not in the list gives an index of -1, so the dialog opens
            // with nothing preselected.
            val selectedIndex = options.indexOf(currentOpion.toInt())
            val unit = if (TestConfigHelper.isTestCacheAdTime(context)) "minutes" else "hours"
            val title = if (isInApp) "Giới hạn thời gian check/load Ads kể từ khi thoát app ($unit)" else "Giới hạn thời gian check/load Ads kể từ lần cuối show MH Lock app khác ($unit)"

            MaterialDialog.Builder(it)
                    .cancelable(false)
                    .title(title)
                    .items(options)
                    .itemsCallbackSingleChoice(selectedIndex) { _, _, _, _ -> true }
                    .negativeText("Cancel")
                    .positiveText("Apply")
                    .onPositive { dialog, _ ->
                        val selectedFetchInterval = options.getOrNull(dialog.selectedIndex) ?: return@onPositive
                        if (isInApp)
                            TestConfigHelper.setRemoteCacheAdTimeInApp(it, selectedFetchInterval.toLong())
                        else
                            TestConfigHelper.setRemoteCacheAdTimeOutside(it, selectedFetchInterval.toLong())
                        // Refreshes the label right away and then calls
                        // AppCheckServices.refreshAds, so the new limit is used without a restart.
                        setCacheAdTime()
                        AppCheckServices.refreshAds(it)
                        UtilsLib.showToast(context, "Thiết lập đã được áp dụng!")
                    }.show()
        }
    }

    /**
     * Maps list position to the stored code: index 0 saves 1 (EEA) and index 1 saves 2 (not EEA).
     * When reading, a stored 1 preselects index 0, and any other value preselects index 1.
     */
    private fun showDialogSetConsentDebugSettings() {
        activity?.also {
            val options = listOf("GEOGRAPHY_EEA", "GEOGRAPHY_NOT_EEA")
            val selectedOption = if (TestConfigHelper.getConsentDebugSettings(context) == 1) 0 else 1

            MaterialDialog.Builder(it)
                    .cancelable(false)
                    .title("Thiết lập vị trí địa lý của user để test GDPR")
                    .items(options)
                    .itemsCallbackSingleChoice(selectedOption) { _, _, _, _ -> true }
                    .negativeText("Cancel")
                    .positiveText("Apply")
                    .onPositive { dialog, _ ->
                        TestConfigHelper.setConsentDebugSettings(it, dialog.selectedIndex + 1)
                        // Resets the consent manager and the ads init state before the restart, so
                        // consent and ad setup run again under the new geography.
                        GoogleConsentManager.getInstance(it).reset()
                        AdsModule.getInstance().resetInitState()
                        tvConsentDebugSettings?.text = if (TestConfigHelper.getConsentDebugSettings(context) == 1) "GEOGRAPHY_EEA" else "GEOGRAPHY_NOT_EEA"
                        restartApp()
                    }
                    .neutralText("Reset Consent status")
                    .onNeutral { _, _ ->
                        GoogleConsentManager.getInstance(it).reset()
                        AdsModule.getInstance().resetInitState()
                        restartApp()
                    }
                    .show()
        }
    }

    /**
     * The choices are in minutes; the stored value is converted back to minutes, so a stored value
     * that does not divide evenly, or is not listed, opens with no preselection.
     */
    private fun showDialogSetFreqCapOPA() {
        activity?.also { it ->
            val options = listOf(0, 1, 2, 5, 10, 15, 30, 1000)
            val currentOpion = (TestConfigHelper.getFreqCapOPAInMs(context) / (60 * 1000)).toInt()
            val selectedIndex = options.indexOf(currentOpion)

            MaterialDialog.Builder(it)
                    .cancelable(false)
                    .title("Giới hạn thời gian giữa 2 lần hiển thị OPA (Minutes)")
                    .items(options)
                    .itemsCallbackSingleChoice(selectedIndex) { _, _, _, _ -> true }
                    .negativeText("Cancel")
                    .positiveText("Apply")
                    .onPositive { dialog, _ ->
                        val selectedFetchInterval = (options.getOrNull(dialog.selectedIndex) ?: return@onPositive).toLong() * 60 * 1000
                        TestConfigHelper.setFreqCapOPAInMs(it, selectedFetchInterval)
                        // Reads back the saved value and pushes it into AdsConfig, so the new cap
                        // takes effect without a restart.
                        AdsConfig.getInstance().setFreqInterOPAInMs(TestConfigHelper.getFreqCapOPAInMs(context))
                        setFreqCapOPA()
                        UtilsLib.showToast(context, "Thiết lập đã được áp dụng!")
                    }
                    .show()
        }
    }

    /**
     * Builds one text block from the recorded test events: each event gets an "EVENT: name:"
     * header followed by "- key: value" lines, and events are separated by a blank line. For
     * example, two events with one key each produce two blocks split by "\n\n".
     */
    private fun showFirebaseEventsLog() {
        val data = TestEventsUtil.getTestLog()
        val logBuilder = StringBuilder()
        for (eventName in data.keys) {
            val eventData = data[eventName]
            // The separator is added only before the second and later events, so the text never
            // starts with blank lines.
            if (logBuilder.isNotEmpty()) {
                logBuilder.append("\n\n")
            }
            logBuilder.append("EVENT: $eventName:")
            for (key in eventData?.keys!!) {
                logBuilder.append("\n- $key: ${eventData[key]}")
            }
        }
        // RESET DATA deletes the stored log; the dialog already on screen keeps showing the old
        // text.
        MaterialDialog.Builder(requireActivity())
            .title("Firebase Event data")
            .content(logBuilder.toString())
            .positiveText(R.string.action_ok)
            .neutralText("RESET DATA")
            .onNeutral { _, _ ->
                TestEventsUtil.deleteTestLog()
            }
            .show()
    }


    /**
     * Inflates without attaching to the container, as onCreateView requires, and caches the views
     * before onViewCreated fills them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.laz_fragment_test_config, container, false)
        bindViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initial values are set before any listener is attached, so filling the switches here
        // never triggers a write.
        tvConsentDebugSettings?.text = if (TestConfigHelper.getConsentDebugSettings(context) == 1) "GEOGRAPHY_EEA" else "GEOGRAPHY_NOT_EEA"
        setFreqCapOPA()
        setCacheAdTime()
        switchCacheAdEnable?.isChecked = TestConfigHelper.isCacheAdInAppEnable(context)
        switchCacheAdUnlockOtherAppsEnable?.isChecked = TestConfigHelper.isCacheAdOutsideEnable(context)
        switchTestCacheAdTime?.isChecked = TestConfigHelper.isTestCacheAdTime(context)
        tvAdLoadingOption?.text = TestConfigHelper.getAdLoadingOption(context).toString()
        switchMsgNetworkError?.isChecked = TestConfigHelper.isMsgNetworkErrorEnable(context)
        switchMsgNoNetworkConnect?.isChecked = TestConfigHelper.isMsgNoNetworkConnectEnable(context)

        // Each switch listener compares against the stored value first, so it only writes and
        // shows a toast when the state has actually changed.
        switchCacheAdEnable?.setOnCheckedChangeListener { buttonView, isChecked ->
            context?.also {
                if (isChecked != TestConfigHelper.isCacheAdInAppEnable(it)) {
                    TestConfigHelper.setRemoteCacheAdInAppEnable(it, isChecked)
                    ToastUtils.showLong("Thiết lập đã được áp dụng")
                }
            }
        }

        switchCacheAdUnlockOtherAppsEnable?.setOnCheckedChangeListener { buttonView, isChecked ->
            context?.also {
                if (isChecked != TestConfigHelper.isCacheAdOutsideEnable(it)) {
                    TestConfigHelper.setRemoteCacheAdOutsideEnable(it, isChecked)
                    ToastUtils.showLong("Thiết lập đã được áp dụng")
                }
            }
        }

        // Switching the test-time mode changes the unit of the cache limits, so both labels are
        // redrawn and the ads are refreshed.
        switchTestCacheAdTime?.setOnCheckedChangeListener { buttonView, isChecked ->
            context?.also {
                if (isChecked != TestConfigHelper.isTestCacheAdTime(it)) {
                    TestConfigHelper.setTestCacheAdTime(it, isChecked)
                    setCacheAdTime()
                    AppCheckServices.refreshAds(context)
                    ToastUtils.showLong("Thiết lập đã được áp dụng")
                }
            }
        }

        switchMsgNetworkError?.setOnCheckedChangeListener { buttonView, isChecked ->
            context?.also {
                if (isChecked != TestConfigHelper.isMsgNetworkErrorEnable(it)) {
                    TestConfigHelper.setMsgNetworkErrorEnable(it, isChecked)
                    ToastUtils.showLong("Thiết lập đã được áp dụng")
                }
            }
        }

        switchMsgNoNetworkConnect?.setOnCheckedChangeListener { buttonView, isChecked ->
            context?.also {
                if (isChecked != TestConfigHelper.isMsgNoNetworkConnectEnable(it)) {
                    TestConfigHelper.setMsgNoNetworkConnectEnable(it, isChecked)
                    ToastUtils.showLong("Thiết lập đã được áp dụng")
                }
            }
        }

        // Both handlers set a navigation listener on the same toolbar view; the later call
        // replaces the earlier one, so navigation ends up calling onBackPressed.
        toolbar?.setNavigationOnClickListener {
            FragmentUtils.pop(requireActivity().supportFragmentManager)
        }
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }
        // Each row opens its matching dialog. A row whose id is missing from the layout simply
        // gets no handler, because of the safe call.
        view.findViewById<View>(R.id.ll_enable_consent_form)?.setOnClickListener {
            showDialogSetConsentDebugSettings()
        }
        view.findViewById<View>(R.id.ll_freq_cap_opa)?.setOnClickListener {
            showDialogSetFreqCapOPA()
        }

        view.findViewById<View>(R.id.ll_check_ad_time_inapp)?.setOnClickListener {
            showDialogSetCacheAdTime(true)
        }
        view.findViewById<View>(R.id.ll_check_ad_time_outside)?.setOnClickListener {
            showDialogSetCacheAdTime(false)
        }

        view.findViewById<View>(R.id.ll_show_events_data)?.setOnClickListener {
            showFirebaseEventsLog()
        }
        view.findViewById<View>(R.id.ll_ad_loading_option)?.setOnClickListener {
            showAdLoadingOption()
        }
    }

}
