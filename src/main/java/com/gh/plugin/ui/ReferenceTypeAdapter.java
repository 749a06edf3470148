/*
 * Converts AtomicReference, WeakReference and SoftReference values to and from their referents.
 * Serialization writes only the held object. Deserialization parses a value of the type argument
 * and wraps it in a new reference of the requested raw type.
 */
package com.gh.plugin.ui;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicReference;

public class ReferenceTypeAdapter implements ObjectDeserializer, ObjectSerializer {

    public static final ReferenceTypeAdapter INSTANCE = new ReferenceTypeAdapter();

    @Override
    public int getTokenType() {
        return 12;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialize(
            DeserializerContext ctx, Type type, Object fieldName) {

        // The type must be parameterized, such as WeakReference<Foo>; any other raw type ends in
        // an UnsupportedOperationException that names it.
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type t = parameterizedType.getActualTypeArguments()[0];
        final Object value = ctx.parseObject(t);
        Type itemType = parameterizedType.getRawType();
        if (itemType==AtomicReference.class){
            return (T) new AtomicReference<>(value);
        } else if (itemType==WeakReference.class){
            return (T) new WeakReference<>(value);
        } else if (itemType==SoftReference.class){
            return (T) new SoftReference<>(value);
        }

        throw new UnsupportedOperationException(itemType.toString());
    }

    @Override
    public void serialize(SerializerContext ctx, Object obj, Object fieldName, Type fieldType, int features) {
        // A cleared weak or soft reference yields null, and that null is what gets passed to
        // write.
        Object ref = obj instanceof AtomicReference ?((AtomicReference)obj).get() : ((Reference)obj).get();
        ctx.write(ref);
    }
}
