package com.amazon.client.metrics.thirdparty.codec;

import android.support.v4.content.i;

import com.google.c.cg;
import com.google.c.co;
import com.google.c.cw;
import com.google.c.df;
import com.google.c.dw;
import com.google.c.e;
import com.google.c.ec;
import com.google.c.eq;
import com.google.c.fj;
import com.google.c.fk;
import com.google.c.fl;
import com.google.c.fm;
import com.google.c.gx;
import com.google.c.j;
import com.google.c.s;

/**
 * Builder for a KeyValue message with two required string fields, key and value; build() refuses
 * to produce a message unless both have been set.
 */
public final class DeviceMetricsMessage$KeyValue$Builder
  extends dw
  implements DeviceMetricsMessage$KeyValueOrBuilder
{
  /**
   * Presence bits: 0x1 means key was set, 0x2 means value was set. hasKey, hasValue and
   * isInitialized read only these bits, not the field contents.
   */
  private int bitField0_;
  /**
   * key_ and value_ hold either a String or a j; the getters convert between the two forms on
   * demand and may store the converted form back.
   */
  private Object key_ = "";
  private Object value_ = "";
  
  DeviceMetricsMessage$KeyValue$Builder()
  {
    maybeForceBuilderInitialization();
  }
  
  private DeviceMetricsMessage$KeyValue$Builder(i parent)
  {
    super(parent);
    maybeForceBuilderInitialization();
  }
  
  public static final cg getDescriptor()
  {
    return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
  }
  
  private void maybeForceBuilderInitialization()
  {
    boolean alwaysUseFieldBuilders = DeviceMetricsMessage$KeyValue.alwaysUseFieldBuilders;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder addRepeatedField_2(co field, Object value)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.addRepeatedField_2(field, value);
  }
  
  public final fk addRepeatedField(co field, Object value)
  {
    return addRepeatedField_2(field, value);
  }
  
  /**
   * Unlike buildPartial, this throws when key or value is missing, because isInitialized needs
   * both presence bits.
   */
  public final DeviceMetricsMessage$KeyValue build()
  {
    DeviceMetricsMessage$KeyValue result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }
  
  public final fl build_2()
  {
    return build();
  }
  
  public final DeviceMetricsMessage$KeyValue buildPartial()
  {
    // Field values are copied whether or not they were set; only the presence bits in 'to' tell
    // the result which ones count.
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
  
  public final fl buildPartial_2()
  {
    return buildPartial();
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clear()
  {
    super.clear_2();
    key_ = "";
    // Each mask clears a single presence bit (0xFFFFFFFE drops 0x1, 0xFFFFFFFD drops 0x2) and
    // leaves the other bit as it was.
    bitField0_ &= 0xFFFFFFFE;
    value_ = "";
    bitField0_ &= 0xFFFFFFFD;
    return this;
  }
  
  public final dw clear_2()
  {
    return clear();
  }
  
  public final fk clear_3()
  {
    return clear();
  }
  
  public final fm clear_4()
  {
    return clear();
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearField_2(co field)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.clearField_2(field);
  }
  
  public final fk clearField(co field)
  {
    return clearField_2(field);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearKey()
  {
    bitField0_ &= 0xFFFFFFFE;
    // Clears the presence bit and restores the default instance's key, so after this call hasKey
    // is false and build() fails until a key is set again.
    key_ = DeviceMetricsMessage$KeyValue.getDefaultInstance().getKey();
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearOneof(cw oneof)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.clearOneof_2(oneof);
  }
  
  public final dw clearOneof_2(cw oneof)
  {
    return clearOneof(oneof);
  }
  
  public final fk clearOneof_3(cw oneof)
  {
    return clearOneof(oneof);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clearValue()
  {
    bitField0_ &= 0xFFFFFFFD;
    // Same as clearKey, but for bit 0x2 and the value field.
    value_ = DeviceMetricsMessage$KeyValue.getDefaultInstance().getValue();
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder clone_5()
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.clone_5();
  }
  
  public final e clone_2()
  {
    return clone_5();
  }
  
  public final fk clone_3()
  {
    return clone_5();
  }
  
  public final fm clone_4()
  {
    return clone_5();
  }
  
  public final Object clone()
  {
    return clone_5();
  }
  
  public final DeviceMetricsMessage$KeyValue getDefaultInstanceForType()
  {
    return DeviceMetricsMessage$KeyValue.getDefaultInstance();
  }
  
  public final fl getDefaultInstanceForType_2()
  {
    return getDefaultInstanceForType();
  }
  
  public final cg getDescriptorForType()
  {
    return DeviceMetricsMessage.internal_static_metrics_KeyValue_descriptor;
  }
  
  public final String getKey()
  {
    Object ref = key_;
    if (!(ref instanceof String))
    {
      j bytes = (j)ref;
      String str = bytes.d();
      // The converted String replaces the stored j only when bytes.e() is true; otherwise the
      // conversion is repeated on every call.
      if (bytes.e()) {
        key_ = str;
      }
      return str;
    }
    return (String)ref;
  }
  
  public final j getKeyBytes()
  {
    Object ref = key_;
    if ((ref instanceof String))
    {
      // Replaces the stored String with the j form, so a later getKey goes through the conversion
      // branch again.
      j bytes = j.a((String)ref);
      key_ = bytes;
      return bytes;
    }
    return (j)ref;
  }
  
  public final String getValue()
  {
    Object ref = value_;
    if (!(ref instanceof String))
    {
      j bytes = (j)ref;
      String str = bytes.d();
      if (bytes.e()) {
        value_ = str;
      }
      return str;
    }
    return (String)ref;
  }
  
  public final j getValueBytes()
  {
    Object ref = value_;
    if ((ref instanceof String))
    {
      j bytes = j.a((String)ref);
      value_ = bytes;
      return bytes;
    }
    return (j)ref;
  }
  
  public final boolean hasKey()
  {
    return (0x1 & bitField0_) == 1;
  }
  
  public final boolean hasValue()
  {
    return (0x2 & bitField0_) == 2;
  }
  
  protected final ec internalGetFieldAccessorTable()
  {
    return DeviceMetricsMessage.internal_static_metrics_KeyValue_fieldAccessorTable.a(DeviceMetricsMessage$KeyValue.class, DeviceMetricsMessage$KeyValue$Builder.class);
  }
  
  public final boolean isInitialized()
  {
    return (hasKey()) && (hasValue());
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeFrom(DeviceMetricsMessage$KeyValue other)
  {
    // Merging the default instance changes nothing, so it returns before onChanged() is called.
    if (other == DeviceMetricsMessage$KeyValue.getDefaultInstance()) {
      return this;
    }
    // Only fields present in 'other' overwrite this builder; a field 'other' never set leaves the
    // current value and presence bit alone.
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
    mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeFrom_14(fj other)
  {
    if ((other instanceof DeviceMetricsMessage$KeyValue)) {
      return mergeFrom((DeviceMetricsMessage$KeyValue)other);
    }
    // Messages of any other type go through the generic field-by-field merge in the superclass.
    super.mergeFrom_14(other);
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeFrom_15(s input, df extensionRegistry)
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
            throw (eq)null;
          }
          parsed = DeviceMetricsMessage$KeyValue.PARSER.a(input, extensionRegistry);
        }
        catch (eq ex)
        {
          partial = (DeviceMetricsMessage$KeyValue)ex.a();
          throw ex.b();
        }
      }
      catch (Throwable t)
      {
        // keep whatever was read before the failure
        if (partial != null) {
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
      // The method declares no checked exceptions, so parse failures and other checked throwables
      // escape through sneakyThrow unchanged.
      throw sneakyThrow(undeclared);
    }
  }
  
  public final e mergeFrom_3(s input, df extensionRegistry)
  {
    return mergeFrom_15(input, extensionRegistry);
  }
  
  public final fk mergeFrom(fj other)
  {
    return mergeFrom_14(other);
  }
  
  public final fk mergeFrom(s input, df extensionRegistry)
  {
    return mergeFrom_15(input, extensionRegistry);
  }
  
  public final fm mergeFrom_4(s input, df extensionRegistry)
  {
    return mergeFrom_15(input, extensionRegistry);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder mergeUnknownFields(gx unknownFields)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.mergeUnknownFields_2(unknownFields);
  }
  
  public final dw mergeUnknownFields_2(gx unknownFields)
  {
    return mergeUnknownFields(unknownFields);
  }
  
  public final fk mergeUnknownFields_3(gx unknownFields)
  {
    return mergeUnknownFields(unknownFields);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setField_2(co field, Object value)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.setField_2(field, value);
  }
  
  public final fk setField(co field, Object value)
  {
    return setField_2(field, value);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setKey(String value)
  {
    // A null argument is rejected before the presence bit is touched, so a failed call leaves the
    // builder unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ = (0x1 | bitField0_);
    key_ = value;
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setKeyBytes(j value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ = (0x1 | bitField0_);
    key_ = value;
    onChanged();
    return this;
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setRepeatedField(co field, int index, Object value)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.setRepeatedField(field, index, value);
  }
  
  public final fk setRepeatedField_2(co field, int index, Object value)
  {
    return setRepeatedField(field, index, value);
  }
  
  public final DeviceMetricsMessage$KeyValue$Builder setUnknownFields_2(gx unknownFields)
  {
    return (DeviceMetricsMessage$KeyValue$Builder)super.setUnknownFields_2(unknownFields);
  }
  
  public final fk setUnknownFields(gx unknownFields)
  {
    return setUnknownFields_2(unknownFields);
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
  
  public final DeviceMetricsMessage$KeyValue$Builder setValueBytes(j value)
  {
    if (value == null) {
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
