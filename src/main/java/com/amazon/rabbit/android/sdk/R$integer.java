package com.amazon.rabbit.android.sdk;

@SuppressWarnings("unused")
public final class R$integer
{

  /**
   * Must match the packaged resources; change it only together with them.
   */
  public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131558406;
}
