/*
 * Converts between JSON numbers and Double values, mapping JSON null to Java null in both
 * directions.
 */
package com.gh.plugin.ui;

/** Adapter that reads and writes nullable double values. */
public class NullableDoubleAdapter extends ValueTypeAdapter {
    @Override
    public Object read(JsonTokenReader reader) {
        if (reader.peek() == JsonTokenType.NULL) {
            // The null token is consumed, so the reader moves past it before null is returned.
            reader.nextNull();
            return null;
        } else {
            return reader.nextDouble();
        }
    }

    @Override
    public void write(JsonTokenWriter writer, Object value) {
        // value must be a Number or null; any other type throws ClassCastException here.
        Number number = (Number)value;
        if (number == null) {
            writer.nullValue();
            return;
        }
        JsonParser.validateDouble(number.doubleValue());
        writer.value(number);
    }

    public NullableDoubleAdapter(JsonParser parser) {
    }
}
