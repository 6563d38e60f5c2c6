package com.amazon.client.metrics.thirdparty.codec;

import com.google.c.fo;

/**
 * Declares no members of its own; everything it offers comes from fo.
 */
public abstract interface DeviceMetricsMessage$MetricBatchMessageOrBuilder
  extends fo
{}
