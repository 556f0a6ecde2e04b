/*
 * Runs a full-screen dialog where the user picks, with a seek bar or step buttons, how many cubes
 * (the account's gDiamonds) to exchange for gold, then confirms and sends the request. The seek
 * listener turns the bar position into cubeCount. exchange reads cubeCount after it checks the
 * balance and the user confirms. The isExchanging flag is set while a request is in flight and
 * blocks the step buttons and another exchange until a response clears it.
 */
package com.lanlalin.decorate.view.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.router.manager.BillingManager
import com.lanlalin.center.view.dialog.TwoButtonDialog
import com.lanlalin.center.web.CurrencyApi
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.dialog.FullScreenDialog
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.utils.AppToastUtils
import com.lanlalin.common.web.error.ServerOnError
import com.lanlalin.decorate.R
import com.lanlalin.decorate.databinding.GoldsExchangeBinding
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import rx.functions.Action0

class GoldsExchangeDialog(context: Context, private val amount: Int) : FullScreenDialog(context) {

    private val increaseCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 { increaseProgress() })
    private val decreaseCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 { decreaseProgress() })
    private val exchangeCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 { exchange() })
    private val cancelCommand: ReplyCommand<*> = ReplyCommand<Any>(Action0 { dismiss() })
    private val cubeCount: ObservableField<Int> = ObservableField<Int>(0)
    private var isExchanging = false

    /**
     * Integer arithmetic makes this amount * 10. With amount 500 the bar runs up to 5000, and the
     * listener maps 5000 to 5000 * 100 / 500 = 1000, so the top of the bar gives 1000 cubes for
     * any nonzero amount.
     */
    private val maxProgress = amount * 1000 / 100
    /**
     * Stays null when amount is 0, because initView never runs then.
     */
    private var binding: GoldsExchangeBinding? = null
    init {
        // A zero amount skips building the view, whose seek listener divides by amount, and closes
        // the dialog at once; the show event is reported in both cases.
        if (amount != 0) {
            initView()
        } else {
            dismiss()
        }
        ReportDataAdapter.onEvent(context, "dress_show_exchange")
    }

    private fun exchange() {
        ReportDataAdapter.onEvent(context, "dress_click_exchange_btn", cubeCount.get().toString())
        // Nothing further happens at progress 0 or while a request is pending, though the click
        // above is still reported.
        if (binding?.seekBar?.progress!! > 0 && !isExchanging) {
            val holdCubes = AccountCenter.newInstance().gDiamonds.get()!!.toLong()
            val needCubes = cubeCount.get()!!
            // With too few cubes only an informational dialog is shown and no request is sent.
            if (holdCubes < needCubes) {
                TwoButtonDialog(context).setTitleText(context.getString(R.string.base_tip)).setDetailText(context.getString(R.string.tips_gcube_not_enough))
                        .setRightButtonText(R.string.base_sure)
                        .setListener(TwoButtonDialog.OnTwoButtonDialogClickListener { })
                        .show()
                return
            }

            TwoButtonDialog(context).setTitleText(R.string.base_tip)
                    .setDetailText(context.getString(R.string.tips_exchange_gold))
                    .setRightButtonText(R.string.base_sure)
                    .setListener(object : TwoButtonDialog.OnTwoButtonDialogClickListener {
                        override fun onClick() {
                            // Set before the request so the step buttons and further exchange taps
                            // are ignored until a callback clears it.
                            setExchanging(true)
                            val count = cubeCount.get()!!
                            CurrencyApi.exchangeGold(count, object : OnResponseListener<Any?> {
                                // Both failure callbacks show the server error and clear the flag,
                                // leaving the dialog open for another try.
                                override fun onError(code: Int, message: String?) {
                                    ServerOnError.showOnServerError(context, code)
                                    setExchanging(false)
                                }

                                override fun onServerError(code: Int) {
                                    ServerOnError.showOnServerError(context, code)
                                    setExchanging(false)
                                }

                                override fun onSuccess(result: Any?) {
                                    // The balance is refreshed before the flag is cleared, the
                                    // success is reported and the dialog closes.
                                    BillingManager.getInstance().updateUserMoney(context)
                                    setExchanging(false)
                                    AppToastUtils.showShortPositiveTipToast(context, context.getString(R.string.tips_exchange_success))
                                    ReportDataAdapter.onEvent(context, "dress_exchange_success", cubeCount.get().toString())
                                    dismiss()
                                }
                            })
                        }
                    }).show()
        }
    }

    private fun initView() {
        val dialogBinding: GoldsExchangeBinding? = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dress_dialog_golds_exchange, null, false)
        binding = dialogBinding
        if (dialogBinding != null) {
            dialogBinding.setDialog(this)
            setContentView(dialogBinding.root)

            dialogBinding.seekBar.max = maxProgress.toFloat()
            // The lower bound is a float fraction of amount, for example 5.0 when amount is 500.
            dialogBinding.seekBar.min = amount.toFloat() / 100

            dialogBinding.seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
                override fun onSeeking(seekParams: SeekParams) {
                    // converts the seek bar position into the gcube amount
                    this@GoldsExchangeDialog.cubeCount.set(seekParams.progress * 100 / amount)
                }
            })
            // Gives a starting value of amount / 100, for example 5 for amount 500, before any
            // seek event arrives.
            cubeCount.set(amount/100)
        }
    }

    private fun increaseProgress() {
        if (isExchanging) return
        val progress = binding?.seekBar?.progress!! + 1
        // A step of one unit is applied only while the result stays at or below maxProgress; the
        // decrease path likewise stops at 0.
        if (progress <= maxProgress) {
            binding?.seekBar?.setProgress(progress.toFloat())
        }
    }

    private fun decreaseProgress() {
        if (isExchanging) return
        val progress = binding?.seekBar?.progress!! - 1
        if (progress >= 0) {
            binding?.seekBar?.setProgress(progress.toFloat())
        }
    }

    /**
     * The layout receives this dialog through setDialog, so these getters expose the commands and
     * values it binds to.
     */
    fun getIncreaseCommand(): ReplyCommand<*> {
        return increaseCommand
    }

    fun getCancelCommand(): ReplyCommand<*> {
        return cancelCommand
    }

    fun getExchangeCommand(): ReplyCommand<*> {
        return exchangeCommand
    }

    fun getCubeCount(): ObservableField<Int> {
        return cubeCount
    }

    fun getAmount(): Int {
        return amount
    }

    fun getDecreaseCommand(): ReplyCommand<*> {
        return decreaseCommand
    }

    /**
     * The exchange callbacks use this to raise and clear the flag that guards input.
     */
    fun setExchanging(exchanging: Boolean) {
        isExchanging = exchanging
    }
}
