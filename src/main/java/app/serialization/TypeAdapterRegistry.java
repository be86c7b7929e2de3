/*
 * Keeps two maps from Class to adapter. The constructor seeds defaultAdapters with shared static
 * adapters for String, Boolean and Date, while registerAdapter puts caller adapters in
 * customAdapters. Through these two paths, each put into one map removes the same type from the
 * other, so a type sits in at most one map.
 */
package app.serialization;

import app.encoders.TypeAdapter;
import app.encoding.AdapterRegistry;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements AdapterRegistry {

  public static final FallbackAdapter objectAdapter;
  public static final PrimitiveAdapter stringAdapter;
  public static final PrimitiveAdapter booleanAdapter;
  public static final DateAdapter dateAdapter;
  public final HashMap customAdapters = new HashMap<>();
  public final HashMap defaultAdapters = new HashMap<>();
  public final FallbackAdapter activeAdapter;
  public boolean readOnly = false;

  public TypeAdapterRegistry() {
    this.activeAdapter = objectAdapter;
    defaultAdapters.put(String.class, stringAdapter);
    customAdapters.remove(String.class);
    defaultAdapters.put(Boolean.class, booleanAdapter);
    customAdapters.remove(Boolean.class);
    defaultAdapters.put(Date.class, dateAdapter);
    customAdapters.remove(Date.class);
  }

  @Override
  public final AdapterRegistry registerAdapter(Class type, TypeAdapter adapter) {
    customAdapters.put(type, adapter);
    defaultAdapters.remove(type);
    return this;
  }

  static {
    objectAdapter = new FallbackAdapter(0);
    stringAdapter = new PrimitiveAdapter(0);
    booleanAdapter = new PrimitiveAdapter(1);
    dateAdapter = new DateAdapter();
  }
}
