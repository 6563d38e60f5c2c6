package com.amazon.rabbit.android.aidl;

@SuppressWarnings("unused")
public final class R {
}
