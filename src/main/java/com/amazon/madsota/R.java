package com.amazon.madsota;

public final class R {
    public static final class anim {
        public static final int delay_fade_anim = 2130968586;
    }

    public static final class id {
        public static final int apimageview = 2131689875;
        public static final int apparentlayout = 2131689873;
        public static final int approgressbar = 2131689876;
        public static final int apspinner_progressbar = 2131689476;
        public static final int apwebview = 2131689874;
    }

    public static final class integer {
        public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131558406;
    }

    public static final class layout {
        public static final int apwebviewlayout = 2130903104;
    }
}
