// Stand-in for the device metrics library's protobuf file class DeviceMetricsMessage (package "metrics"):
// holds the descriptor of message KeyValue { required string key = 1; required string value = 2; } and its
// field accessor table, built at class load from a FileDescriptorProto.
package com.amazon.client.metrics.thirdparty.codec;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

public final class DeviceMetricsMessage {

    private static final Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_metrics_KeyValue_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_metrics_KeyValue_fieldAccessorTable;

    static {
        // Protoc-generated file classes parse this descriptor from serialized bytes; here it is
        // assembled with builders, so it holds only the names, numbers, labels and types set here.
        DescriptorProtos.FileDescriptorProto proto = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("DeviceMetricsMessage.proto")
                .setPackage("metrics")
                .addMessageType(DescriptorProtos.DescriptorProto.newBuilder()
                        .setName("KeyValue")
                        .addField(requiredString("key", 1))
                        .addField(requiredString("value", 2)))
                .build();
        try {
            descriptor = Descriptors.FileDescriptor.buildFrom(proto, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new ExceptionInInitializerError(e);
        }
        internal_static_metrics_KeyValue_descriptor = descriptor.getMessageTypes().get(0);
        internal_static_metrics_KeyValue_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_metrics_KeyValue_descriptor, new String[] {"Key", "Value"});
    }

    private DeviceMetricsMessage() {
    }

    private static DescriptorProtos.FieldDescriptorProto requiredString(String name, int number) {
        return DescriptorProtos.FieldDescriptorProto.newBuilder()
                .setName(name)
                .setNumber(number)
                .setLabel(DescriptorProtos.FieldDescriptorProto.Label.LABEL_REQUIRED)
                .setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_STRING)
                .build();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
