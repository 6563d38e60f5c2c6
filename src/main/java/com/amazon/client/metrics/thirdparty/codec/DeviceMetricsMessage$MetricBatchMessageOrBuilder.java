package com.amazon.client.metrics.thirdparty.codec;

import com.google.protobuf.MessageOrBuilder;

/**
 * Declares no members of its own; everything it offers comes from MessageOrBuilder.
 */
public abstract interface DeviceMetricsMessage$MetricBatchMessageOrBuilder
  extends MessageOrBuilder
{}
