package com.amazon.rabbit.android.sdk;

@SuppressWarnings("unused")
public final class R$string
{

  /**
   * Must match the packaged resources; change it only together with them.
   */
  public static final int app_name = 2131230778;
}
