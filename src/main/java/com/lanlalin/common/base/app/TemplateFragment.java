/*
 * Inflates the subclass's layout through data binding in onCreateView, asks the subclass for its
 * view model, and lets the subclass connect the two. It then forwards resume, pause and destroy to
 * that view model. Subclasses supply the layout id, the view model and the binding step.
 */
package com.lanlalin.common.base.app;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlalin.common.base.viewmodel.ViewModel;

/**
 * A fragment showing one layout bound to one view model, which follows the fragment's lifecycle.
 */
public abstract class TemplateFragment<VM extends ViewModel, B extends ViewDataBinding> extends Fragment {

    protected Context context;
    protected B binding;
    private VM viewModel;

    protected abstract void bindViewModel(B binding, VM viewModel);

    protected abstract VM getViewModel();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is the hosting activity, set again each time the view is created.
        context = getActivity();
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        viewModel = getViewModel();
        bindViewModel(binding, viewModel);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can arrive without onCreateView having run, in which case viewModel is still
        // null.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }
}
