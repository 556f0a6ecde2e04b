/*
 * Reads a feature's flag through SharedUtils under KEY_PREFIX plus the name, e.g.
 * feature.switch.topup for topup, and gives false when no flag is stored.
 */
package com.lanlalin.indiegame.utils;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.common.utils.SharedUtils;

/**
 * Features turned on by stored flags; off unless set.
 */
public class FeatureSwitch {

    public static final String KEY_PREFIX = "feature.switch.";

    public static boolean isEnabled(String name) {
        return SharedUtils.getBoolean(BaseApplication.getContext(), KEY_PREFIX + name, false);
    }
}
