/*
 * Gives TemplateFragment the layout and the StartViewModel for the start screen, and hands the
 * view model to the binding so its views follow it.
 */
package com.lanlalin.indiegame.view.fragment.start;

import com.lanlalin.common.base.app.TemplateFragment;
import com.lanlalin.indiegame.databinding.StartFragmentBinding;
import com.lanlalin.indiegame.jailbreak.R;

public class StartFragment extends TemplateFragment<StartViewModel, StartFragmentBinding> {

    @Override
    protected void bindViewModel(StartFragmentBinding binding, StartViewModel viewModel) {
        binding.setViewModel(viewModel);
    }

    @Override
    protected StartViewModel getViewModel() {
        // A new view model is built on each call from the hosting activity and the current
        // binding.
        return new StartViewModel(getActivity(), binding);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_fragment;
    }
}
