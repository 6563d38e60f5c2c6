package com.amazon.madsota;

public final class R$anim {
    public static final int delay_fade_anim = 2130968586;
}
