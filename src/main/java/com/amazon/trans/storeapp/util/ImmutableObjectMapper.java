/*
 * Wraps Jackson's ObjectMapper so that its configuration can be frozen. A boolean flag starts
 * true, and every configure, enable, disable and set method overridden here first calls one
 * private check that throws UnsupportedOperationException when the flag is false, then delegates
 * unchanged to the superclass. The intended order is to construct the mapper, configure it through
 * these methods, then call setMutable(false). Reading and writing JSON keeps working after that,
 * because no serialization or deserialization method is overridden. setMutable is package-private,
 * so only code in this package can lock or unlock an instance.
 */
package com.amazon.trans.storeapp.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.Base64Variant;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.HandlerInstantiator;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.jsontype.SubtypeResolver;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.SerializerFactory;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An {@link ObjectMapper} whose <i>configure</i>, <i>disable</i>, <i>enable</i> and <i>set*</i> methods throw an
 * {@link UnsupportedOperationException} once {@link #setMutable(boolean)} has been called with a
 * <code>false</code> value.
 *
 * The {@link #setMutable(boolean)} method is marked final so that a sub-class cannot re-enable mutation.
 */
public class ImmutableObjectMapper extends ObjectMapper {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Whether mutating methods may still be called.
     */
    private boolean mutable = true;

    /**
     * Constructor for this {@link ImmutableObjectMapper}.
     */
    public ImmutableObjectMapper() {

    }

    /**
     * Sets the mutability of this object.
     *
     * @param wantMutable
     *            <code>True</code> if mutating methods should be allowed, <code>False</code> if mutation methods should
     *            fail.
     */
    final void setMutable(final boolean wantMutable) {
        // This is a plain assignment with no guard, so a later call with true re-enables every
        // overridden mutator. Locking therefore depends on package callers making one call with
        // false once setup is finished.
        mutable = wantMutable;
    }

    /**
     * Helper method to ensure if a mutable invocation is made after this object was locked down.
     */
    private void verifyMutability() {
        // This is the shared gate for every override below. Each override calls it before
        // delegating, so a rejected call leaves the superclass configuration untouched. For
        // example, after JacksonFactory locks its mapper, a caller's
        // enable(SerializationFeature.INDENT_OUTPUT) throws here and the feature stays off.
        if (mutable == false) {
            // The exception is unchecked, so callers are not forced to handle it. It surfaces at
            // the first mutating call after locking rather than the change being silently ignored.
            throw new UnsupportedOperationException("This instance is immutable.");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#configure(com.fasterxml.jackson.core.JsonGenerator.Feature,
     * boolean)
     */
    @Override
    public ObjectMapper configure(final JsonGenerator.Feature f, final boolean state) {
        // The check must come before super.configure. Reversing the two would apply the change and
        // only then throw. The superclass returns the mapper itself, so chained calls keep working
        // while the mapper is unlocked.
        verifyMutability();
        return super.configure(f, state);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#configure(com.fasterxml.jackson.core.JsonParser.Feature, boolean)
     */
    @Override
    public ObjectMapper configure(final JsonParser.Feature f, final boolean state) {
        // Parser-level features are guarded the same way as mapper-level ones, with the same
        // check-then-delegate order.
        verifyMutability();
        return super.configure(f, state);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#configure(com.fasterxml.jackson.databind.DeserializationFeature,
     * boolean)
     */
    @Override
    public ObjectMapper configure(final DeserializationFeature f, final boolean state) {
        // JacksonFactory uses this overload to turn off FAIL_ON_UNKNOWN_PROPERTIES. It succeeds
        // there only because setMutable(false) is called afterwards.
        verifyMutability();
        return super.configure(f, state);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#configure(com.fasterxml.jackson.databind.MapperFeature,
     * boolean)
     */
    @Override
    public ObjectMapper configure(final MapperFeature f, final boolean state) {
        // This is the boolean form of enabling or disabling a MapperFeature. Once the mapper is
        // locked, a true state and a false state are rejected alike.
        verifyMutability();
        return super.configure(f, state);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#configure(com.fasterxml.jackson.databind.SerializationFeature,
     * boolean)
     */
    @Override
    public ObjectMapper configure(final SerializationFeature f, final boolean state) {
        verifyMutability();
        return super.configure(f, state);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#disable(com.fasterxml.jackson.databind.DeserializationFeature)
     */
    @Override
    public ObjectMapper disable(final DeserializationFeature f) {
        // This is the single-feature disable. Like every override here, it returns the superclass
        // result unchanged.
        verifyMutability();
        return super.disable(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#disable(com.fasterxml.jackson.databind.DeserializationFeature,
     * com.fasterxml.jackson.databind.DeserializationFeature[])
     */
    @Override
    public ObjectMapper disable(final DeserializationFeature first, final DeserializationFeature... f) {
        // The check runs before any of the varargs features is applied, so a locked mapper rejects
        // the whole batch rather than applying part of it. A call with an empty varargs array
        // still throws.
        verifyMutability();
        return super.disable(first, f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#disable(com.fasterxml.jackson.databind.SerializationFeature)
     */
    @Override
    public ObjectMapper disable(final SerializationFeature f) {
        verifyMutability();
        return super.disable(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#disable(com.fasterxml.jackson.databind.SerializationFeature,
     * com.fasterxml.jackson.databind.SerializationFeature[])
     */
    @Override
    public ObjectMapper disable(final SerializationFeature first, final SerializationFeature... f) {
        // This mirrors the DeserializationFeature batch form: nothing in the batch is applied when
        // the mapper is locked.
        verifyMutability();
        return super.disable(first, f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#disable(com.fasterxml.jackson.databind.MapperFeature[])
     */
    @Override
    public ObjectMapper disable(final MapperFeature... f) {
        // This is the varargs-only MapperFeature form. Even a call with zero features throws once
        // the mapper is locked, because the check does not look at the arguments.
        verifyMutability();
        return super.disable(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#disableDefaultTyping()
     */
    @Override
    public ObjectMapper disableDefaultTyping() {
        // Turning default typing off is guarded as well, so a locked mapper keeps whatever
        // polymorphic type handling it had at lock time, in both directions.
        verifyMutability();
        return super.disableDefaultTyping();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#enable(com.fasterxml.jackson.databind.DeserializationFeature)
     */
    @Override
    public ObjectMapper enable(final DeserializationFeature f) {
        verifyMutability();
        return super.enable(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#enable(com.fasterxml.jackson.databind.DeserializationFeature,
     * com.fasterxml.jackson.databind.DeserializationFeature[])
     */
    @Override
    public ObjectMapper enable(final DeserializationFeature first, final DeserializationFeature... f) {
        // The check precedes delegation here too, so a locked mapper rejects the whole enable
        // batch and none of its features take effect.
        verifyMutability();
        return super.enable(first, f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#enable(com.fasterxml.jackson.databind.SerializationFeature)
     */
    @Override
    public ObjectMapper enable(final SerializationFeature f) {
        verifyMutability();
        return super.enable(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#enable(com.fasterxml.jackson.databind.SerializationFeature,
     * com.fasterxml.jackson.databind.SerializationFeature[])
     */
    @Override
    public ObjectMapper enable(final SerializationFeature first, final SerializationFeature... f) {
        verifyMutability();
        return super.enable(first, f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#enable(com.fasterxml.jackson.databind.MapperFeature[])
     */
    @Override
    public ObjectMapper enable(final MapperFeature... f) {
        verifyMutability();
        return super.enable(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#enableDefaultTyping()
     */
    @Override
    public ObjectMapper enableDefaultTyping() {
        // This is the no-argument form of enabling default typing. The other default-typing
        // overloads in this class go through the same check.
        verifyMutability();
        return super.enableDefaultTyping();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#enableDefaultTyping(com.fasterxml.jackson.databind.ObjectMapper.
     * DefaultTyping)
     */
    @Override
    public ObjectMapper enableDefaultTyping(final DefaultTyping dti) {
        verifyMutability();
        return super.enableDefaultTyping(dti);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#enableDefaultTyping(com.fasterxml.jackson.databind.ObjectMapper
     * .DefaultTyping, com.fasterxml.jackson.annotation.JsonTypeInfo.As)
     */
    @Override
    public ObjectMapper enableDefaultTyping(final DefaultTyping applicability, final JsonTypeInfo.As includeAs) {
        // Both the applicability and the inclusion style are passed through unchanged. The guard
        // only decides whether the call may happen at all.
        verifyMutability();
        return super.enableDefaultTyping(applicability, includeAs);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#enableDefaultTypingAsProperty(com.fasterxml.jackson.databind.
     * ObjectMapper.DefaultTyping, java.lang.String)
     */
    @Override
    public ObjectMapper enableDefaultTypingAsProperty(final DefaultTyping applicability,
            final String propertyName) {
        // The property name is forwarded as given. Any validation of it is left to the superclass.
        verifyMutability();
        return super.enableDefaultTypingAsProperty(applicability, propertyName);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setAnnotationIntrospector(com.fasterxml.jackson.databind.AnnotationIntrospector
     * )
     */
    @Override
    public ObjectMapper setAnnotationIntrospector(final AnnotationIntrospector ai) {
        // Replacing the annotation introspector would change which annotations Jackson honours, so
        // it is refused after locking, like the feature switches.
        verifyMutability();
        return super.setAnnotationIntrospector(ai);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setAnnotationIntrospectors(com.fasterxml.jackson.databind.AnnotationIntrospector
     * , com.fasterxml.jackson.databind.AnnotationIntrospector)
     */
    @Override
    public ObjectMapper setAnnotationIntrospectors(final AnnotationIntrospector serializerAI,
            final AnnotationIntrospector deserializerAI) {
        // This sets separate introspectors for serialization and deserialization in one call, and
        // the single check covers both.
        verifyMutability();
        return super.setAnnotationIntrospectors(serializerAI, deserializerAI);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#setBase64Variant(com.fasterxml.jackson.core.Base64Variant)
     */
    @Override
    public ObjectMapper setBase64Variant(final Base64Variant v) {
        verifyMutability();
        return super.setBase64Variant(v);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#setDateFormat(java.text.DateFormat)
     */
    @Override
    public ObjectMapper setDateFormat(final DateFormat dateFormat) {
        verifyMutability();
        return super.setDateFormat(dateFormat);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setDefaultTyping(com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder
     * )
     */
    @Override
    public ObjectMapper setDefaultTyping(final TypeResolverBuilder<?> typer) {
        verifyMutability();
        return super.setDefaultTyping(typer);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setFilters(com.fasterxml.jackson.databind.ser.FilterProvider)
     */
    @Override
    public void setFilters(final FilterProvider filterProvider) {
        // Unlike most overrides, this one returns void to match the superclass signature it
        // overrides, so it cannot be chained.
        verifyMutability();
        super.setFilters(filterProvider);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setHandlerInstantiator(com.fasterxml.jackson.databind.cfg.HandlerInstantiator
     * )
     */
    @Override
    public Object setHandlerInstantiator(final HandlerInstantiator hi) {
        // This method is declared to return Object, as in the overridden signature. The check
        // still runs before delegation.
        verifyMutability();
        return super.setHandlerInstantiator(hi);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setInjectableValues(com.fasterxml.jackson.databind.InjectableValues
     * )
     */
    @Override
    public ObjectMapper setInjectableValues(final InjectableValues injectableValues) {
        verifyMutability();
        // Injectable values are looked up during deserialization, so they must be set before the
        // mapper is locked.
        return super.setInjectableValues(injectableValues);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#setLocale(java.util.Locale)
     */
    @Override
    public ObjectMapper setLocale(final Locale l) {
        // Locale and time zone feed Jackson's date handling, and both are frozen along with the
        // rest of the configuration.
        verifyMutability();
        return super.setLocale(l);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#setNodeFactory(com.fasterxml.jackson.databind.node.
     * JsonNodeFactory)
     */
    @Override
    public ObjectMapper setNodeFactory(final JsonNodeFactory nodeFactory) {
        verifyMutability();
        return super.setNodeFactory(nodeFactory);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setPropertyNamingStrategy(com.fasterxml.jackson.databind.PropertyNamingStrategy
     * )
     */
    @Override
    public ObjectMapper setPropertyNamingStrategy(final PropertyNamingStrategy s) {
        verifyMutability();
        return super.setPropertyNamingStrategy(s);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setSerializationInclusion(com.fasterxml.jackson.annotation.JsonInclude
     * .Include)
     */
    @Override
    public ObjectMapper setSerializationInclusion(final JsonInclude.Include incl) {
        verifyMutability();
        // Changing the inclusion rule, for example to NON_NULL, throws after locking. Output
        // therefore always follows the inclusion rule set during setup.
        return super.setSerializationInclusion(incl);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setSerializerFactory(com.fasterxml.jackson.databind.ser.
     * SerializerFactory)
     */
    @Override
    public ObjectMapper setSerializerFactory(final SerializerFactory f) {
        verifyMutability();
        return super.setSerializerFactory(f);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setSerializerProvider(com.fasterxml.jackson.databind.ser.
     * DefaultSerializerProvider)
     */
    @Override
    public ObjectMapper setSerializerProvider(final DefaultSerializerProvider prov) {
        verifyMutability();
        // Swapping the serializer provider or factory is guarded like the simpler settings,
        // because both determine how values are written.
        return super.setSerializerProvider(prov);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setSubtypeResolver(com.fasterxml.jackson.databind.jsontype.
     * SubtypeResolver)
     */
    @Override
    public ObjectMapper setSubtypeResolver(final SubtypeResolver subtypeResolver) {
        verifyMutability();
        return super.setSubtypeResolver(subtypeResolver);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#setTimeZone(java.util.TimeZone)
     */
    @Override
    public ObjectMapper setTimeZone(final TimeZone tz) {
        verifyMutability();
        return super.setTimeZone(tz);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fasterxml.jackson.databind.ObjectMapper#setTypeFactory(com.fasterxml.jackson.databind.type.TypeFactory)
     */
    @Override
    public ObjectMapper setTypeFactory(final TypeFactory typeFactory) {
        verifyMutability();
        return super.setTypeFactory(typeFactory);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setVisibility(com.fasterxml.jackson.annotation.PropertyAccessor,
     * com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility)
     */
    @Override
    public ObjectMapper setVisibility(final PropertyAccessor forMethod, final JsonAutoDetect.Visibility visibility) {
        verifyMutability();
        // JacksonFactory calls this with FIELD and ANY while the mapper is still unlocked, which
        // makes all fields visible to Jackson regardless of access modifiers. The same call on the
        // returned mapper would now throw.
        return super.setVisibility(forMethod, visibility);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fasterxml.jackson.databind.ObjectMapper#setVisibilityChecker(com.fasterxml.jackson.databind.introspect.
     * VisibilityChecker)
     */
    @SuppressWarnings({
                "deprecation" })
    @Override
    public void setVisibilityChecker(final VisibilityChecker<?> vc) {
        // The superclass method is deprecated, hence the suppression above. It is still guarded,
        // because replacing the visibility checker would undo choices made through setVisibility.
        verifyMutability();
        super.setVisibilityChecker(vc);
    }
}
