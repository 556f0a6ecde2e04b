/*
 * Connects the start screen's views to StartViewModel. The constructor looks up every view once.
 * setViewModel observes the view model's values to set the version text, the agreement box and the
 * visibility of the login and enter pages, and it routes the three buttons' clicks to the view
 * model's commands.
 */
package com.lanlalin.indiegame.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanlalin.indiegame.jailbreak.R;
import com.lanlalin.indiegame.view.fragment.start.StartViewModel;

/**
 * Binding of layout start_fragment, in the form the data-binding compiler generates.
 */
public class StartFragmentBinding extends ViewDataBinding {

    public final TextView tvVersion;
    public final View loginPage;
    public final View enterPage;
    public final View btnLogin;
    public final View btnNotice;
    public final View btnEnter;
    public final CheckBox cbAgreement;

    public StartFragmentBinding(View root) {
        super(root);
        tvVersion = root.findViewById(R.id.tv_version);
        loginPage = root.findViewById(R.id.login_page);
        enterPage = root.findViewById(R.id.enter_page);
        btnLogin = root.findViewById(R.id.btn_login);
        btnNotice = root.findViewById(R.id.btn_notice);
        btnEnter = root.findViewById(R.id.btn_enter);
        cbAgreement = root.findViewById(R.id.cb_agreement);
    }

    public void setViewModel(StartViewModel viewModel) {
        observe(viewModel.getVersionName(), tvVersion::setText);
        // A null or false value hides the page with GONE, so it takes no space; only TRUE shows
        // it.
        observe(viewModel.getShowLoginPage(), show -> loginPage.setVisibility(visibility(show)));
        observe(viewModel.getShowEnterPage(), show -> enterPage.setVisibility(visibility(show)));
        // Boolean.TRUE.equals treats a null value as unchecked instead of failing on unboxing.
        observe(viewModel.getAgreementChecked(), checked -> cbAgreement.setChecked(Boolean.TRUE.equals(checked)));
        btnLogin.setOnClickListener(v -> viewModel.getLoginCommand().execute());
        btnNotice.setOnClickListener(v -> viewModel.getNoticeCommand().execute());
        // The enter button runs the check-login command, not a separate enter command.
        btnEnter.setOnClickListener(v -> viewModel.getCheckLoginCommand().execute());
    }

    private static int visibility(Boolean show) {
        return Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE;
    }
}
