package com.amazon.rabbit.android.sdk;

@SuppressWarnings("unused")
public final class R$layout
{

  /**
   * Must match the packaged resources; change it only together with them.
   */
  public static final int apwebviewlayout = 2130903104;
}
