package com.amazon.client.metrics.thirdparty.codec;

import com.google.protobuf.MessageOrBuilder;

/**
 * Implemented by the KeyValue builder; it declares nothing beyond MessageOrBuilder.
 */
public abstract interface DeviceMetricsMessage$KeyValueOrBuilder
  extends MessageOrBuilder
{}
