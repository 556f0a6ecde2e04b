/*
 * Gives a screen's state lifecycle hooks with empty bodies, which subclasses override as needed.
 */
package com.lanlalin.common.base.viewmodel;

/**
 * State of a screen, told of its screen's lifecycle.
 */
public class ViewModel {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
