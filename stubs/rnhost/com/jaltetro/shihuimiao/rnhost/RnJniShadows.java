package com.jaltetro.shihuimiao.rnhost;

import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.yoga.YogaNative;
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
 * Double like the real bridge. Yoga's native layout engine (libyoga) is absent too: its nodes get handles and its
 * other natives do nothing (no Yoga layout is computed; views are measured by Android). Registered in
 * src/test/resources/robolectric.properties (shadows=...).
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

  /** ReactBridge.staticInit() would SoLoader.loadLibrary("reactnativejni"). */
  @Implements(value = ReactBridge.class, isInAndroidSdk = false)
  public static class ShadowReactBridge {
    @Implementation protected static void staticInit() {}
  }

  /** YogaNative's static initializer would SoLoader.loadLibrary("yoga"); Yoga objects need non-zero handles. */
  @Implements(value = YogaNative.class, isInAndroidSdk = false)
  public static class ShadowYogaNative {
    private static long handles;
    @Implementation protected static void __staticInitializer__() {}
    @Implementation protected static long jni_YGConfigNewJNI() { return ++handles; }
    @Implementation protected static long jni_YGNodeNewJNI() { return ++handles; }
    @Implementation protected static long jni_YGNodeNewWithConfigJNI(long config) { return ++handles; }
  }

  @Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
  public static class ShadowReadableNativeMap {
    final Map<String, Object> values = new LinkedHashMap<>();
    @Implementation protected String[] importKeys() { return values.keySet().toArray(new String[0]); }
    @Implementation protected Object[] importValues() { return values.values().toArray(); }
    @Implementation protected Object[] importTypes() { return values.values().stream().map(RnJniShadows::typeOf).toArray(); }
    @Implementation @Override public String toString() { return values.toString(); }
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
  public static class ShadowReadableNativeArray {
    final List<Object> values = new ArrayList<>();
    @Implementation protected Object[] importArray() { return values.toArray(); }
    @Implementation protected Object[] importTypeArray() { return values.stream().map(RnJniShadows::typeOf).toArray(); }
    @Implementation @Override public String toString() { return values.toString(); }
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
