/*
 * Builds KeyValue protobuf messages, each holding a key and a value that must both be set. Setters
 * and mergeFrom store the field and mark it present in bitField0_ (0x1 for key, 0x2 for value),
 * then call onChanged. buildPartial copies the stored fields and presence bits into a new message,
 * and build also rejects a result that lacks either field. mergeFrom(CodedInputStream,
 * ExtensionRegistryLite) parses with the message's PARSER and feeds the result through the same
 * merge path, so parsing, merging and building all share the builder's field and bit state.
 */
package com.amazon.client.metrics.thirdparty.codec;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

public final class DeviceMetricsMessage$KeyValue$Builder
  extends GeneratedMessageV3.Builder<DeviceMetricsMessage$KeyValue$Builder>
  implements DeviceMetricsMessage$KeyValueOrBuilder
{
  /**
   * Bit 0x1 means key is set and bit 0x2 means value is set; hasKey, hasValue and isInitialized
   * read these bits, and clear, clearKey and clearValue reset them.
   */
  private int bitField0_;
  /**
   * key_ and value_ hold either a String or a ByteString; the getters convert between the two forms on
   * demand and may store the converted form back.
   */
  private Object key_ = "";
  private Object value_ = "";
  
  DeviceMetricsMessage$KeyValue$Builder()
  {
    maybeForceBuilderInitialization();
  }
  
  // parent is a GeneratedMessageV3.BuilderParent, a type only subclasses of GeneratedMessageV3 may name
  DeviceMetricsMessage$KeyValue$Builder(Object parent)
  {
    super(DeviceMetricsMessage$KeyValue.asBuilderParent(parent));
    maybeForceBuilderInitialization();
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
  }
  
  private void maybeForceBuilderInitialization()
  {
    boolean alwaysUseFieldBuilders = DeviceMetricsMessage$KeyValue.alwaysUseFieldBuilders;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value)
  {
    return super.addRepeatedField(field, value);
  }
  
  public final DeviceMetricsMessage$KeyValue build()
  {
    // For example, if only setKey was called, bitField0_ is 0x1, so isInitialized on the result is
    // false and newUninitializedMessageException is thrown even though buildPartial already ran.
    DeviceMetricsMessage$KeyValue result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }
  
  public final DeviceMetricsMessage$KeyValue buildPartial()
  {
    // The field objects are copied whether or not their bits are set, so an unset field carries
    // its "" default. Only the presence bits are translated: bitField0_ 0x3 gives to = 1, then to
    // |= 2 makes 3.
    DeviceMetricsMessage$KeyValue result = new DeviceMetricsMessage$KeyValue(this);
    int from = bitField0_;
    int to = 0;
    if ((from & 0x1) == 1) {
      to = 1;
    }
    result.key_ = key_;
    if ((from & 0x2) == 2) {
      to |= 2;
    }
    result.value_ = value_;
    result.bitField0_ = to;
    onBuilt();
    return result;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clear()
  {
    super.clear();
    key_ = "";
    // The mask 0xFFFFFFFE clears only the key bit, and 0xFFFFFFFD below clears only the value bit.
    bitField0_ &= 0xFFFFFFFE;
    value_ = "";
    bitField0_ &= 0xFFFFFFFD;
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearField(Descriptors.FieldDescriptor field)
  {
    return super.clearField(field);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearKey()
  {
    bitField0_ &= 0xFFFFFFFE;
    // The bit is cleared first so hasKey reports false, and the key then takes the default
    // instance's key.
    key_ = DeviceMetricsMessage$KeyValue.getDefaultInstance().getKey();
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearOneof(Descriptors.OneofDescriptor oneof)
  {
    return super.clearOneof(oneof);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearValue()
  {
    bitField0_ &= 0xFFFFFFFD;
    // The bit is cleared so hasValue reports false, and the value takes the default instance's
    // value.
    value_ = DeviceMetricsMessage$KeyValue.getDefaultInstance().getValue();
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clone()
  {
    return super.clone();
  }
  
  public final DeviceMetricsMessage$KeyValue getDefaultInstanceForType()
  {
    return DeviceMetricsMessage$KeyValue.getDefaultInstance();
  }
  
  public final Descriptors.Descriptor getDescriptorForType()
  {
    return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
  }
  
  public final String getKey()
  {
    Object ref = key_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      // The converted String replaces the stored ByteString only when bytes.isValidUtf8() is true;
      // otherwise the conversion is repeated on every call.
      if (bytes.isValidUtf8()) {
        key_ = str;
      }
      return str;
    }
    return (String)ref;
  }
  
  public final ByteString getKeyBytes()
  {
    Object ref = key_;
    if ((ref instanceof String))
    {
      // Replaces the stored String with the ByteString form, so a later getKey goes through the
      // conversion branch again.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      key_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }
  
  public final String getValue()
  {
    Object ref = value_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      // Bytes that are not valid UTF-8 stay stored as a ByteString, so the conversion runs again
      // on every call.
      if (bytes.isValidUtf8()) {
        value_ = str;
      }
      return str;
    }
    return (String)ref;
  }
  
  public final ByteString getValueBytes()
  {
    Object ref = value_;
    if ((ref instanceof String))
    {
      // The String is swapped for its UTF-8 bytes, the same caching that getKeyBytes uses.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      value_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }
  
  public final boolean hasKey()
  {
    // The masked result is either 0 or 1, so comparing with 1 tests the key bit.
    return (0x1 & bitField0_) == 1;
  }
  
  public final boolean hasValue()
  {
    // The masked result is either 0 or 2, so it must be compared with 2, not 1.
    return (0x2 & bitField0_) == 2;
  }
  
  protected final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceMetricsMessage$KeyValue.class, DeviceMetricsMessage$KeyValue$Builder.class);
  }
  
  public final boolean isInitialized()
  {
    // Both fields are required; build relies on this check to reject a message that lacks one.
    return (hasKey()) && (hasValue());
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeFrom(DeviceMetricsMessage$KeyValue other)
  {
    // The default instance is matched by identity, and the method returns early without calling
    // onChanged.
    if (other == DeviceMetricsMessage$KeyValue.getDefaultInstance()) {
      return this;
    }
    // Only fields present in other overwrite this builder. If the builder has key "a" and value
    // "b" and other has only value "c", the result is key "a" and value "c". The stored String or
    // ByteString object is shared as it is.
    if (other.hasKey())
    {
      bitField0_ = (0x1 | bitField0_);
      key_ = other.key_;
      onChanged();
    }
    if (other.hasValue())
    {
      bitField0_ = (0x2 | bitField0_);
      value_ = other.value_;
      onChanged();
    }
    mergeUnknownFields(other.getUnknownFields());
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeFrom(Message other)
  {
    // KeyValue messages take the field-by-field path above; any other Message goes to the
    // superclass's descriptor-driven merge.
    if ((other instanceof DeviceMetricsMessage$KeyValue)) {
      return mergeFrom((DeviceMetricsMessage$KeyValue)other);
    }
    super.mergeFrom(other);
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      DeviceMetricsMessage$KeyValue partial = null;
      DeviceMetricsMessage$KeyValue parsed;
      try
      {
        try
        {
          // keeps the catch below legal even if the parser declares no checked exception
          if (false) {
            throw (InvalidProtocolBufferException)null;
          }
          // parsePartialFrom does not require both fields, so input that holds only a key is still
          // merged, and the missing value is caught only by build.
          parsed = DeviceMetricsMessage$KeyValue.PARSER.parsePartialFrom(input, extensionRegistry);
        }
        catch (InvalidProtocolBufferException ex)
        {
          // The unfinished message is saved before rethrowing, so the outer catch can merge it.
          partial = (DeviceMetricsMessage$KeyValue)ex.getUnfinishedMessage();
          throw ex.unwrapIOException();
        }
      }
      catch (Throwable t)
      {
        // keep whatever was read before the failure
        if (partial != null) {
          // The fields read before the failure are merged into this builder before the exception
          // propagates.
          mergeFrom(partial);
        }
        throw t;
      }
      if (parsed != null) {
        mergeFrom(parsed);
      }
      return this;
    }
    catch (Throwable undeclared)
    {
      // sneakyThrow lets a checked exception, such as the IOException from unwrapIOException,
      // escape even though this method declares none; it always throws, so nothing is ever
      // returned.
      throw sneakyThrow(undeclared);
    }
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeUnknownFields(UnknownFieldSet unknownFields)
  {
    return super.mergeUnknownFields(unknownFields);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setField(Descriptors.FieldDescriptor field, Object value)
  {
    return super.setField(field, value);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setKey(String value)
  {
    // Null is rejected before any state changes, so bitField0_ and key_ stay untouched when this
    // throws.
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ = (0x1 | bitField0_);
    key_ = value;
    onChanged();
    return this;
  }
  
  /**
   * The bytes are stored without a UTF-8 check; getKey converts them later and caches the String
   * only if they are valid.
   */
  public final DeviceMetricsMessage$KeyValue$Builder setKeyBytes(ByteString value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ = (0x1 | bitField0_);
    key_ = value;
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value)
  {
    return super.setRepeatedField(field, index, value);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setUnknownFields(UnknownFieldSet unknownFields)
  {
    return super.setUnknownFields(unknownFields);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setValue(String value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ = (0x2 | bitField0_);
    value_ = value;
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setValueBytes(ByteString value)
  {
    if (value == null) {
      // Null is rejected before the value bit is set, so hasValue does not change when this
      // throws.
      throw new NullPointerException();
    }
    bitField0_ = (0x2 | bitField0_);
    value_ = value;
    onChanged();
    return this;
  }
  
  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
