package com.amazon.madsota;

public final class R {
}
