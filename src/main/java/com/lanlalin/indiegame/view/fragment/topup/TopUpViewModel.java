/*
 * Holds a public NoGoodsViewModel for the top-up layout to bind to, built on the given context.
 */
package com.lanlalin.indiegame.view.fragment.topup;

import android.content.Context;

import com.lanlalin.common.base.viewmodel.ViewModel;
import com.lanlalin.indiegame.jailbreak.R;

public class TopUpViewModel extends ViewModel {

    private Context context;

    public final NoGoodsViewModel model;

    public TopUpViewModel(Context context) {
        this.context = context;
        // Passes the not_goods string resource id rather than resolved text.
        model = new NoGoodsViewModel(context, R.string.not_goods);
    }
}
