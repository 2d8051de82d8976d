// Stand-in for React Native's JNI library, libreactnativejni (see the class comment below).
package com.jaltetro.shihuimiao.rnhost;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for React Native's JNI layer (libreactnativejni, which can't load on the JVM): Robolectric shadows of
 * the native methods only, so that RN's own Java code (Arguments.createMap/createArray/makeNativeMap/makeNativeArray,
 * WritableNativeMap/Array, ReadableNativeMap/Array) runs unchanged. Values are kept in Java collections, numbers as
 * Double like the real bridge. Registered in src/test/resources/robolectric.properties (shadows=...).
 */
public final class RnJniShadows {
  private RnJniShadows() {}

  static ReadableType typeOf(Object v) {
    if (v == null) return ReadableType.Null;
    if (v instanceof Boolean) return ReadableType.Boolean;
    if (v instanceof Double) return ReadableType.Number;
    if (v instanceof String) return ReadableType.String;
    if (v instanceof ReadableNativeMap) return ReadableType.Map;
    return ReadableType.Array;
  }

  /** JSON text, as the native toString (folly::toJson) gives; nested native maps/arrays print through their shadows. */
  static String json(Object v) {
    if (v instanceof String) return org.json.JSONObject.quote((String) v);
    StringBuilder b = new StringBuilder();
    // Keys print in insertion order (LinkedHashMap), but folly's dynamic object is an unordered
    // hash map, so the native text need not list keys in the order they were put.
    if (v instanceof Map) {
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
        b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
      return b.length() == 0 ? "{}" : b.append('}').toString();
    }
    if (v instanceof List) {
      for (Object o : (List<?>) v) b.append(b.length() == 0 ? "[" : ",").append(json(o));
      return b.length() == 0 ? "[]" : b.append(']').toString();
    }
    return String.valueOf(v);
  }

  /** ReactBridge.staticInit() would SoLoader.loadLibrary("reactnativejni"). */
  @Implements(value = ReactBridge.class, isInAndroidSdk = false)
  public static class ShadowReactBridge {
    @Implementation protected static void staticInit() {}
  }

  /** NativeMap/NativeArray declare the native toString; the values live in these shadows. */
  @Implements(value = NativeMap.class, isInAndroidSdk = false)
  public static class ShadowNativeMap {
    final Map<String, Object> values = new LinkedHashMap<>();
    @Implementation @Override public String toString() { return json(values); }
  }

  @Implements(value = NativeArray.class, isInAndroidSdk = false)
  public static class ShadowNativeArray {
    final List<Object> values = new ArrayList<>();
    @Implementation @Override public String toString() { return json(values); }
  }

  @Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
  public static class ShadowReadableNativeMap extends ShadowNativeMap {
    @Implementation protected String[] importKeys() { return values.keySet().toArray(new String[0]); }
    @Implementation protected Object[] importValues() { return values.values().toArray(); }
    @Implementation protected Object[] importTypes() { return values.values().stream().map(RnJniShadows::typeOf).toArray(); }
  }

  @Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
  public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation protected void putBoolean(String k, boolean v) { values.put(k, v); }
    @Implementation protected void putDouble(String k, double v) { values.put(k, v); }
    @Implementation protected void putInt(String k, int v) { values.put(k, (double) v); }
    @Implementation protected void putLong(String k, long v) { values.put(k, (double) v); }
    @Implementation protected void putNull(String k) { values.put(k, null); }
    @Implementation protected void putString(String k, String v) { values.put(k, v); }
    @Implementation protected void putNativeMap(String k, ReadableNativeMap v) { values.put(k, v); }
    @Implementation protected void putNativeArray(String k, ReadableNativeArray v) { values.put(k, v); }
    @Implementation protected void mergeNativeMap(ReadableNativeMap src) {
      values.putAll(((ShadowReadableNativeMap) Shadow.extract(src)).values);
    }
  }

  @Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
  public static class ShadowReadableNativeArray extends ShadowNativeArray {
    @Implementation protected Object[] importArray() { return values.toArray(); }
    @Implementation protected Object[] importTypeArray() { return values.stream().map(RnJniShadows::typeOf).toArray(); }
  }

  @Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
  public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    @Implementation protected void pushNull() { values.add(null); }
    @Implementation protected void pushBoolean(boolean v) { values.add(v); }
    @Implementation protected void pushDouble(double v) { values.add(v); }
    @Implementation protected void pushInt(int v) { values.add((double) v); }
    @Implementation protected void pushLong(long v) { values.add((double) v); }
    @Implementation protected void pushString(String v) { values.add(v); }
    @Implementation protected void pushNativeArray(ReadableNativeArray v) { values.add(v); }
    @Implementation protected void pushNativeMap(ReadableNativeMap v) { values.add(v); }
  }
}
