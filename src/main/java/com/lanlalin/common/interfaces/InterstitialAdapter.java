package com.lanlalin.common.interfaces;

/**
 * Callbacks of interstitial ads.
 */
public abstract class InterstitialAdapter {
}
