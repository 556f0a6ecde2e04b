/*
 * Holds the empty-goods message as an observable text field, filled once in the constructor from
 * the string resource textRes, so a bound view shows it at once.
 */
package com.lanlalin.indiegame.view.fragment.topup;

import android.content.Context;

import androidx.databinding.ObservableField;

import com.lanlalin.common.base.viewmodel.ViewModel;

/**
 * The text shown when there is nothing to buy.
 */
public class NoGoodsViewModel extends ViewModel {

    public final ObservableField<String> text = new ObservableField<>();

    public NoGoodsViewModel(Context context, int textRes) {
        text.set(context.getString(textRes));
    }
}
