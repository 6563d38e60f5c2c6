package com.amazon.rabbit.android.sdk;

public final class R
{

  @SuppressWarnings("unused")
  public static final class anim
  {

    /**
     * Must match the packaged resources; change it only together with them.
     */
    public static final int delay_fade_anim = 2130968586;
  }

  @SuppressWarnings("unused")
  public static final class id
  {

    /**
     * Must match the packaged resources; change it only together with them.
     */
    public static final int apimageview = 2131689875;

    public static final int apparentlayout = 2131689873;

    public static final int approgressbar = 2131689876;

    public static final int apspinner_progressbar = 2131689476;

    public static final int apwebview = 2131689874;
  }

  @SuppressWarnings("unused")
  public static final class integer
  {

    /**
     * Must match the packaged resources; change it only together with them.
     */
    public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131558406;
  }

  @SuppressWarnings("unused")
  public static final class layout
  {

    /**
     * Must match the packaged resources; change it only together with them.
     */
    public static final int apwebviewlayout = 2130903104;
  }

  @SuppressWarnings("unused")
  public static final class string
  {

    /**
     * Must match the packaged resources; change it only together with them.
     */
    public static final int app_name = 2131230778;
  }
}
