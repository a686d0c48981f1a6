package com.talvetra.camerax.foundation.util;

import java.util.Locale;

/**
 * Device language check for the resource names; the other device helpers are DeviceInfo's.
 */
public class MoliveKit {

    /**
     * Every language but Chinese shows the English names.
     */
    public static boolean isEnglishLanguage() {
        return !"zh".equals(Locale.getDefault().getLanguage());
    }
}
