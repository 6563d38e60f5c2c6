package com.amazon.client.metrics.thirdparty.codec;

import com.google.c.fo;

/**
 * Implemented by the KeyValue builder; it declares nothing beyond fo.
 */
public abstract interface DeviceMetricsMessage$KeyValueOrBuilder
  extends fo
{}
