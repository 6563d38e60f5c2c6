package com.amazon.rabbit.android.sdk;

@SuppressWarnings("unused")
public final class R {
}
