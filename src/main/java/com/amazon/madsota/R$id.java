package com.amazon.madsota;

public final class R$id {
    public static final int apimageview = 2131689875;
    public static final int apparentlayout = 2131689873;
    public static final int approgressbar = 2131689876;
    public static final int apspinner_progressbar = 2131689476;
    public static final int apwebview = 2131689874;
}
