package com.lanlalin.common.interfaces;

/**
 * Callbacks of rewarded video ads.
 */
public abstract class RewardVideoAdapter {
}
