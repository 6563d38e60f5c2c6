package com.amazon.rabbit.android.sdk;

@SuppressWarnings("unused")
public final class R$anim
{

  /**
   * Must match the packaged resources; change it only together with them.
   */
  public static final int delay_fade_anim = 2130968586;
}
