package com.amazon.madsota;

public final class R$layout {
    public static final int apwebviewlayout = 2130903104;
}
