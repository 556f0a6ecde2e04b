/*
 * Gives the TemplateFragment base the top-up screen's layout id, a new TopUpViewModel built on the
 * fragment's context, and the step that sets it on the binding.
 */
package com.lanlalin.indiegame.view.fragment.topup;

import com.lanlalin.common.base.app.TemplateFragment;
import com.lanlalin.indiegame.databinding.FragmentTopUpBinding;
import com.lanlalin.indiegame.jailbreak.R;

public class TopUpFragment extends TemplateFragment<TopUpViewModel, FragmentTopUpBinding> {

    @Override
    protected void bindViewModel(FragmentTopUpBinding binding, TopUpViewModel viewModel) {
        binding.setTopUpViewModel(viewModel);
    }

    @Override
    protected TopUpViewModel getViewModel() {
        // Each call creates a separate model rather than returning a stored one.
        return new TopUpViewModel(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top_up;
    }
}
