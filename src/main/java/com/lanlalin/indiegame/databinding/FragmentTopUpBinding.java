/*
 * Binds the top-up screen's empty-goods label. The constructor looks up the TextView once, and
 * setTopUpViewModel observes the model's text, so each new value is written into the label.
 */
package com.lanlalin.indiegame.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanlalin.indiegame.jailbreak.R;
import com.lanlalin.indiegame.view.fragment.topup.TopUpViewModel;

/**
 * Binding of layout fragment_top_up, in the form the data-binding compiler generates.
 */
public class FragmentTopUpBinding extends ViewDataBinding {

    public final TextView tvNoGoods;

    public FragmentTopUpBinding(View root) {
        super(root);
        tvNoGoods = root.findViewById(R.id.tv_no_goods);
    }

    public void setTopUpViewModel(TopUpViewModel topUpViewModel) {
        observe(topUpViewModel.model.text, tvNoGoods::setText);
    }
}
