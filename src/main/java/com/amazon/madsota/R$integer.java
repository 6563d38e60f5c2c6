package com.amazon.madsota;

public final class R$integer {
    public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131558406;
}
