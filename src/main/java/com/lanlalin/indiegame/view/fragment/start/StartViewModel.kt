/*
 * Drives the start screen: on construction it sets the version label, prepares clothes resources,
 * registers listeners and routes the user by login state. checkLoginState is the single branch
 * point. Without an auth token it opens the login dialog, a visitor account goes to role setup,
 * and any other account enters the game. Entering the game swaps the two page flags and, after a
 * short delay, broadcasts a message that moves to the checkup page. The login-success and
 * main-page listeners registered here are removed in onDestroy, and pause and resume are forwarded
 * to the ads manager.
 */
package com.lanlalin.indiegame.view.fragment.start

import android.app.Activity
import androidx.databinding.ObservableField
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.entity.AppInfoCenter
import com.lanlalin.center.router.manager.AdsManager
import com.lanlalin.center.router.manager.IGEventReportManager
import com.lanlalin.center.router.manager.LoginManager
import com.lanlalin.center.utils.CommonUtils
import com.lanlalin.common.base.viewmodel.ViewModel
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.common.utils.SharedUtils
import com.lanlalin.indiegame.databinding.StartFragmentBinding
import com.lanlalin.indiegame.utils.FeatureSwitch
import com.lanlalin.indiegame.utils.LoginHelper
import com.lanlalin.indiegame.utils.clothes.ClothesResourceManager
import com.lanlalin.messager.MessengerHub
import com.lanlalin.messager.data.MessageBundle
import com.lanlalin.messager.callback.MessageListener
import com.trello.rxlifecycle.ActivityEvent
import com.trello.rxlifecycle.ActivityLifecycleProvider
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1

class StartViewModel(private val activity: Activity?, binding: StartFragmentBinding?) : ViewModel() {

    val versionName = ObservableField<String>()
    /**
     * showLoginPage and showEnterPage are always set as an opposed pair, by enterGame and by the
     * main-page listener.
     */
    val showLoginPage = ObservableField<Boolean>(false)
    val showEnterPage = ObservableField<Boolean>(true)
    /**
     * Rechecks with isDirectEnter false, so the direct-enter report comes only from the check made
     * at construction.
     */
    val checkLoginCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 {
        checkLoginState(false)
    })
    val loginCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 { onLoginClicked() })
    val noticeCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 { onNoticeClicked() })
    private val readAgreementCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 {
        onReadAgreementClicked()
    })
    val agreementChecked = ObservableField<Boolean>(true)
    /**
     * Flips the checkbox state; the field starts at true, so get() is non-null here.
     */
    private val agreementFunction: ReplyCommand<*> = ReplyCommand<Any>(
            Action0 {
                agreementChecked.set(!agreementChecked.get()!!)
            }
    )

    init {
        initData()
        registerLoginSuccessListener()
        registerMainPageListener()
        checkLoginState(true)
    }

    private fun checkLoginState(isDirectEnter: Boolean) {
        val appInfo = AppInfoCenter.newInstance()
        // Without an auth token only the login dialog is shown and reported. A later login success
        // runs this check again through registerLoginSuccessListener.
        if (!appInfo.isAuthTokenSuccess) {
            LoginHelper.getInstance().showLoginDialog(activity)
            IGEventReportManager.reportShowLoginDialog()
        } else {
            val account = AccountCenter.newInstance()
            // Visitor accounts go to role setup and are recorded as new-device users, and they do
            // not enter the game.
            if (account.isVisitor()) {
                LoginManager.initRoleInfo(activity)

                IGEventReportManager.saveIsNewDeviceUser(true)
                //进入建角界面
                IGEventReportManager.reportMakeRolePageStart()
            } else {
                if (isDirectEnter) {
                    //直接进入游戏，展示游戏界面
                    IGEventReportManager.saveIsDirectEnter(true)
                    IGEventReportManager.reportDirectEnter()
                }
                enterGame()
            }
        }
    }

    private fun initData() {
        // Fills the version_name format string with a literal version; with a null activity the
        // label stays null.
        versionName.set(activity?.getString(io.rong.imkit.R.string.version_name, "1.3.1.4"))
        val instance = ClothesResourceManager.getInstance()
        instance.init(activity)
        instance.setResVersionCode(SharedUtils.getLong(activity, "clothes.res.version.code"))
        CommonUtils.reportAppPackage(activity)
    }

    private fun enterGame() {
        showLoginPage.set(true)
        showEnterPage.set(false)

        agreementChecked.set(true)
        // Emits once after 50 ms and delivers on the main thread, and is dropped if the activity
        // is destroyed first. The cast requires activity to be non-null and an
        // ActivityLifecycleProvider, or it throws.
        Observable.just(true).delay(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose((activity as ActivityLifecycleProvider).bindUntilEvent<Boolean>(ActivityEvent.DESTROY))
                .subscribe(object : Action1<Boolean> {
                    override fun call(t: Boolean) {
                        notifyCheckupPage()
                    }

                })
        ReportDataAdapter.onEvent(activity, "click_entergame")
        IGEventReportManager.saveClickEnterGame(System.currentTimeMillis()) //用户点击进入游戏
    }

    private fun notifyCheckupPage() {
        Messenger.getDefault().sendNoMsg("token.change.to.checkup.page")
    }

    private fun registerMainPageListener() {
        MessengerHub.getDefault().register(StartViewModel::class.java, "token.change.main.page", object : MessageListener {
            override fun onCall(args: MessageBundle) {
                val page = args.getInt("page", 0)
                // Only page 2 is acted on; other values are ignored, including the default 0 when
                // the key is missing.
                if (page == 2) {
                    showLoginDialog()
                    // With feature g1014 enabled the login dialog opens but both page flags keep
                    // their current values.
                    if(!FeatureSwitch.isEnabled("g1014")) {
                        showLoginPage.set(false)
                        showEnterPage.set(true)
                    }
                }
            }

        })
    }

    private fun registerLoginSuccessListener() {
        // The activity is the registration key, and onDestroy unregisters by the same key.
        Messenger.getDefault().register(activity, "token.login.success", Action0 { checkLoginState(false) })
    }

    private fun onLoginClicked() {
        LoginHelper.getInstance().login(activity)
        ReportDataAdapter.onEvent(activity, "enter_click_login")
    }

    private fun onNoticeClicked() {
        LoginHelper.getInstance().showNoticeDialog(
                activity,
                activity?.getString(com.lanlalin.indiegame.jailbreak.R.string.notice_update),
                "What's new in 1.3.1.4\n1.New account system (Account can be used in Blockman Go)\n2.Get gold coins in game\n3.More avatars for sale in store\n4.Bug fixed"
        )
        ReportDataAdapter.onEvent(activity, "enter_click_notice")

    }

    private fun onReadAgreementClicked() {
        LoginHelper.getInstance().showAgreement(activity)
    }

    private fun showLoginDialog() {
        LoginHelper.getInstance().showLoginDialog(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures while unregistering are printed and not rethrown, so onDestroy still completes.
        try {
            Messenger.getDefault().unregister(activity)
            MessengerHub.getDefault().unregister(this.javaClass);
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onPause() {
        super.onPause()
        // Ads are paused after the base pause handling, and onResume resumes them the same way.
        AdsManager.onPause(activity)
    }

    override fun onResume() {
        super.onResume()
        AdsManager.onResume(activity)
    }

}
