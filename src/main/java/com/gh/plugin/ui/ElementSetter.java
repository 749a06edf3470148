/*
 * Writes a parsed value into one slot of a container: a map entry, a collection, or a list index.
 * The constructor used picks the target, and it leaves the other container fields null. set checks
 * map, then collection, and falls back to the list. If the list is a JsonArray backed by a Java
 * array, the value is copied into that array too. read does nothing.
 */
package com.gh.plugin.ui;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ElementSetter extends FieldDeserializer {
  @Override public void read(JsonParser context, Object target, Type targetType,
      Map<String, Object> targetGenerics) {
  }

  /**
   * Only a list-built setter has both map and collection null, so only it reaches the list branch;
   * the target argument is never used.
   */
  @Override public void set(Object target, Object element) {
    if (map != null) {
      map.put(this.key, element);
    } else if (collection != null) {
      collection.add(element);
    } else {
      list.set(index, element);
      if (list instanceof JsonArray) {
        final Object array = ((JsonArray) list).relatedArray;
        // The length check skips out-of-range slots: index 5 on a 3-element array updates the list
        // but leaves the array unchanged.
        if (array != null && Array.getLength(array) > index) {
          // context is stored only by the list constructor, which is the only path that reaches
          // this cast.
          Object elementObj =
              ((JsonArray) list).componentType != null
                  ? TypeUtils.cast(element, ((JsonArray) list).componentType, context.config)
                  : element;
          Array.set(array, index, elementObj);
        }
      }
    }
  }

  public final JsonParser context;
  public final int index;
  public final List list;
  public final Object key;
  public final Map map;
  public final Collection collection;

  public ElementSetter(JsonParser context, List list, int index) {
    super(null, null);
    this.context = context;
    this.index = index;
    this.list = list;
    this.key = null;
    this.map = null;
    this.collection = null;
  }

  public ElementSetter(Map map, Object key) {
    super(null, null);
    this.context = null;
    // -1 marks that no list index applies to this setter.
    this.index = -1;
    this.list = null;
    this.key = key;
    this.map = map;
    this.collection = null;
  }

  public ElementSetter(Collection collection) {
    super(null, null);
    this.context = null;
    this.index = -1;
    this.list = null;
    this.key = null;
    this.map = null;
    this.collection = collection;
  }
}
