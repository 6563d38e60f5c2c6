// Stand-in for the device metrics library's protobuf message KeyValue (two required strings, key and value),
// the message built by DeviceMetricsMessage$KeyValue$Builder.
package com.amazon.client.metrics.thirdparty.codec;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class DeviceMetricsMessage$KeyValue extends GeneratedMessageV3
        implements DeviceMetricsMessage$KeyValueOrBuilder {

    /** Read by the builder, which is no subclass of GeneratedMessageV3 and cannot read the inherited flag. */
    static final boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;

    private static final DeviceMetricsMessage$KeyValue DEFAULT_INSTANCE = new DeviceMetricsMessage$KeyValue();

    public static final Parser<DeviceMetricsMessage$KeyValue> PARSER = new AbstractParser<DeviceMetricsMessage$KeyValue>() {
        @Override
        public DeviceMetricsMessage$KeyValue parsePartialFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new DeviceMetricsMessage$KeyValue(input, extensionRegistry);
        }
    };

    /** Presence bits as in the builder: 0x1 key, 0x2 value. */
    int bitField0_;
    /** String or ByteString, as in the builder. */
    Object key_;
    Object value_;
    private byte memoizedIsInitialized = -1;

    DeviceMetricsMessage$KeyValue(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private DeviceMetricsMessage$KeyValue() {
        key_ = "";
        value_ = "";
    }

    private DeviceMetricsMessage$KeyValue(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        bitField0_ |= 0x1;
                        key_ = input.readBytes();
                        break;
                    case 18:
                        bitField0_ |= 0x2;
                        value_ = input.readBytes();
                        break;
                    default:
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /** For the builder, which is no subclass of GeneratedMessageV3 and cannot name BuilderParent. */
    static GeneratedMessageV3.BuilderParent asBuilderParent(Object parent) {
        return (GeneratedMessageV3.BuilderParent) parent;
    }

    public static DeviceMetricsMessage$KeyValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Descriptors.Descriptor getDescriptor() {
        return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
    }

    public static DeviceMetricsMessage$KeyValue$Builder newBuilder() {
        return new DeviceMetricsMessage$KeyValue$Builder();
    }

    @Override
    public DeviceMetricsMessage$KeyValue getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<DeviceMetricsMessage$KeyValue> getParserForType() {
        return PARSER;
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable
                .ensureFieldAccessorsInitialized(DeviceMetricsMessage$KeyValue.class, DeviceMetricsMessage$KeyValue$Builder.class);
    }

    public boolean hasKey() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public String getKey() {
        return toStringField(key_);
    }

    public ByteString getKeyBytes() {
        return toBytesField(key_);
    }

    public boolean hasValue() {
        return (bitField0_ & 0x2) == 0x2;
    }

    public String getValue() {
        return toStringField(value_);
    }

    public ByteString getValueBytes() {
        return toBytesField(value_);
    }

    /**
     * Decodes a ByteString afresh on every call and leaves the field as it was; protoc-generated
     * getters instead store the decoded String back in the field when the bytes are valid UTF-8.
     */
    private static String toStringField(Object ref) {
        return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
    }

    /**
     * Encodes a String afresh on every call; protoc-generated byte getters instead store the
     * resulting ByteString back in the field, so later calls return that same instance.
     */
    private static ByteString toBytesField(Object ref) {
        return ref instanceof String ? ByteString.copyFromUtf8((String) ref) : (ByteString) ref;
    }

    @Override
    public boolean isInitialized() {
        if (memoizedIsInitialized == -1) {
            memoizedIsInitialized = (byte) (hasKey() && hasValue() ? 1 : 0);
        }
        return memoizedIsInitialized == 1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (hasKey()) {
            GeneratedMessageV3.writeString(output, 1, key_);
        }
        if (hasValue()) {
            GeneratedMessageV3.writeString(output, 2, value_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (hasKey()) {
            size += GeneratedMessageV3.computeStringSize(1, key_);
        }
        if (hasValue()) {
            size += GeneratedMessageV3.computeStringSize(2, value_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public DeviceMetricsMessage$KeyValue$Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public DeviceMetricsMessage$KeyValue$Builder toBuilder() {
        return new DeviceMetricsMessage$KeyValue$Builder().mergeFrom(this);
    }

    @Override
    protected DeviceMetricsMessage$KeyValue$Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new DeviceMetricsMessage$KeyValue$Builder(parent);
    }
}
