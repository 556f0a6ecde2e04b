/*
 * Keeps the signed-in account's observable user id, its gcube balance and a role flag. All callers
 * share one instance for the running app, taken from BaseApplication's registry.
 */
package com.lanlalin.center.entity;

import androidx.databinding.ObservableField;

import com.lanlalin.common.base.app.BaseApplication;

/**
 * The signed-in account.
 */
public class AccountCenter {

    private boolean hasRole;

    public final ObservableField<Long> userId = new ObservableField<>(0L);
    /**
     * The gcubes the account holds.
     */
    public final ObservableField<Long> gDiamonds = new ObservableField<>(0L);

    public static AccountCenter newInstance() {
        return BaseApplication.getApp().getInstance(AccountCenter.class, AccountCenter::new);
    }

    /**
     * Signed in, with no role made yet.
     */
    public boolean isVisitor() {
        // A user id of 0 is the starting value, so an account that has no id is never a visitor,
        // even when it has no role.
        return userId.get() != 0L && !hasRole;
    }

    public void setHasRole(boolean hasRole) {
        this.hasRole = hasRole;
    }
}
