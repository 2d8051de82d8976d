// Stand-in for Yoga's JNI library, libyoga (see the class comment below).
package com.jaltetro.shihuimiao.rnhost;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNative;
import com.facebook.yoga.YogaNodeJNIBase;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Yoga's JNI library (libyoga, inside react-android), which can't load on the JVM:
 * a Robolectric shadow of YogaNative that keeps each node's style in Java and lays a tree out with
 * a plain single-line flexbox (direction, padding, margins, fixed/percent/min/max sizes, measure
 * functions, flexGrow, justifyContent, alignItems/alignSelf, display none, absolute position). No
 * wrap, baseline, aspect ratio or gap. Layout results are written where the Java side reads them
 * (YogaNodeJNIBase.arr).
 */
@Implements(value = YogaNative.class, isInAndroidSdk = false)
public class YogaShadow {
  private static final float NAN = Float.NaN;
  private static final AtomicLong NEXT = new AtomicLong(1);
  private static final Map<Long, Style> NODES = new ConcurrentHashMap<>();
  private static Field arrField;

  /** One node's style. Values in points; percents are kept as negative-free pairs (value, unit). */
  static final class Style {
    int direction = YogaFlexDirection.COLUMN.intValue();
    int justify = YogaJustify.FLEX_START.intValue();
    int alignItems = YogaAlign.STRETCH.intValue();
    int alignSelf = YogaAlign.AUTO.intValue();
    int position = YogaPositionType.RELATIVE.intValue();
    int display = YogaDisplay.FLEX.intValue();
    float flex = NAN, grow = NAN, shrink = NAN;
    final float[][] margin = edges(), padding = edges(), pos = edges();
    final float[] border = new float[9];
    // width, height, minWidth, minHeight, maxWidth, maxHeight as {value, unit}
    final float[][] dims = {undef(), undef(), undef(), undef(), undef(), undef()};
    boolean measured;

    private static float[][] edges() {
      float[][] e = new float[9][];
      for (int i = 0; i < 9; i++) e[i] = undef();
      return e;
    }
  }

  private static float[] undef() {
    return new float[] {NAN, YogaUnit.UNDEFINED.intValue()};
  }

  private static Style s(long p) {
    return NODES.computeIfAbsent(p, k -> new Style());
  }

  private static long value(float[] v) {
    return ((long) (int) v[1] << 32) | (Float.floatToRawIntBits(v[0]) & 0xffffffffL);
  }

  private static void set(float[] v, float value, YogaUnit unit) {
    boolean undefined = Float.isNaN(value);
    v[0] = value;
    v[1] = (undefined ? YogaUnit.UNDEFINED : unit).intValue();
  }

  @Implementation protected static void __staticInitializer__() {}
  @Implementation protected static long jni_YGConfigNewJNI() { return NEXT.getAndIncrement(); }

  @Implementation protected static long jni_YGNodeNewJNI() {
    long p = NEXT.getAndIncrement();
    NODES.put(p, new Style());
    return p;
  }
  /**
   * The config is ignored, so nothing in it applies here, including the point scale factor that
   * Yoga uses to round layouts to the pixel grid; this stub never rounds its results.
   */
  @Implementation protected static long jni_YGNodeNewWithConfigJNI(long config) { return jni_YGNodeNewJNI(); }
  @Implementation protected static void jni_YGNodeDeallocateJNI(long p) { NODES.remove(p); }
  @Implementation protected static void jni_YGNodeResetJNI(long p) { NODES.put(p, new Style()); }
  /**
   * Yoga copies the style values, but here dst shares src's Style object, so any later style
   * change, and the measure flag, on either node shows on both.
   */
  @Implementation protected static void jni_YGNodeCopyStyleJNI(long dst, long src) { NODES.put(dst, s(src)); }
  @Implementation protected static void jni_YGNodeSetHasMeasureFuncJNI(long p, boolean b) { s(p).measured = b; }
  @Implementation protected static int jni_YGNodeStyleGetFlexDirectionJNI(long p) { return s(p).direction; }
  @Implementation protected static void jni_YGNodeStyleSetFlexDirectionJNI(long p, int v) { s(p).direction = v; }
  @Implementation protected static int jni_YGNodeStyleGetJustifyContentJNI(long p) { return s(p).justify; }
  @Implementation protected static void jni_YGNodeStyleSetJustifyContentJNI(long p, int v) { s(p).justify = v; }
  @Implementation protected static int jni_YGNodeStyleGetAlignItemsJNI(long p) { return s(p).alignItems; }
  @Implementation protected static void jni_YGNodeStyleSetAlignItemsJNI(long p, int v) { s(p).alignItems = v; }
  @Implementation protected static int jni_YGNodeStyleGetAlignSelfJNI(long p) { return s(p).alignSelf; }
  @Implementation protected static void jni_YGNodeStyleSetAlignSelfJNI(long p, int v) { s(p).alignSelf = v; }
  @Implementation protected static int jni_YGNodeStyleGetPositionTypeJNI(long p) { return s(p).position; }
  @Implementation protected static void jni_YGNodeStyleSetPositionTypeJNI(long p, int v) { s(p).position = v; }
  @Implementation protected static int jni_YGNodeStyleGetDisplayJNI(long p) { return s(p).display; }
  @Implementation protected static void jni_YGNodeStyleSetDisplayJNI(long p, int v) { s(p).display = v; }
  @Implementation protected static float jni_YGNodeStyleGetFlexJNI(long p) { return s(p).flex; }
  @Implementation protected static void jni_YGNodeStyleSetFlexJNI(long p, float v) { s(p).flex = v; }
  @Implementation protected static float jni_YGNodeStyleGetFlexGrowJNI(long p) { return Float.isNaN(s(p).grow) ? 0 : s(p).grow; }
  @Implementation protected static void jni_YGNodeStyleSetFlexGrowJNI(long p, float v) { s(p).grow = v; }
  @Implementation protected static float jni_YGNodeStyleGetFlexShrinkJNI(long p) { return Float.isNaN(s(p).shrink) ? 0 : s(p).shrink; }
  @Implementation protected static void jni_YGNodeStyleSetFlexShrinkJNI(long p, float v) { s(p).shrink = v; }
  @Implementation protected static long jni_YGNodeStyleGetMarginJNI(long p, int e) { return value(s(p).margin[e]); }
  @Implementation protected static void jni_YGNodeStyleSetMarginJNI(long p, int e, float v) { set(s(p).margin[e], v, YogaUnit.POINT); }
  @Implementation protected static void jni_YGNodeStyleSetMarginPercentJNI(long p, int e, float v) { set(s(p).margin[e], v, YogaUnit.PERCENT); }
  @Implementation protected static long jni_YGNodeStyleGetPaddingJNI(long p, int e) { return value(s(p).padding[e]); }
  @Implementation protected static void jni_YGNodeStyleSetPaddingJNI(long p, int e, float v) { set(s(p).padding[e], v, YogaUnit.POINT); }
  @Implementation protected static void jni_YGNodeStyleSetPaddingPercentJNI(long p, int e, float v) { set(s(p).padding[e], v, YogaUnit.PERCENT); }
  /**
   * Border widths are stored but never read by the layout. An unset border reads as 0 here, where
   * Yoga gives undefined (NaN).
   */
  @Implementation protected static float jni_YGNodeStyleGetBorderJNI(long p, int e) { return s(p).border[e]; }
  @Implementation protected static void jni_YGNodeStyleSetBorderJNI(long p, int e, float v) { s(p).border[e] = v; }
  @Implementation protected static long jni_YGNodeStyleGetPositionJNI(long p, int e) { return value(s(p).pos[e]); }
  @Implementation protected static void jni_YGNodeStyleSetPositionJNI(long p, int e, float v) { set(s(p).pos[e], v, YogaUnit.POINT); }
  @Implementation protected static void jni_YGNodeStyleSetPositionPercentJNI(long p, int e, float v) { set(s(p).pos[e], v, YogaUnit.PERCENT); }
  @Implementation protected static long jni_YGNodeStyleGetWidthJNI(long p) { return value(s(p).dims[0]); }
  @Implementation protected static void jni_YGNodeStyleSetWidthJNI(long p, float v) { set(s(p).dims[0], v, YogaUnit.POINT); }
  @Implementation protected static void jni_YGNodeStyleSetWidthPercentJNI(long p, float v) { set(s(p).dims[0], v, YogaUnit.PERCENT); }
  @Implementation protected static void jni_YGNodeStyleSetWidthAutoJNI(long p) { set(s(p).dims[0], 0, YogaUnit.AUTO); }
  @Implementation protected static long jni_YGNodeStyleGetHeightJNI(long p) { return value(s(p).dims[1]); }
  @Implementation protected static void jni_YGNodeStyleSetHeightJNI(long p, float v) { set(s(p).dims[1], v, YogaUnit.POINT); }
  @Implementation protected static void jni_YGNodeStyleSetHeightPercentJNI(long p, float v) { set(s(p).dims[1], v, YogaUnit.PERCENT); }
  @Implementation protected static void jni_YGNodeStyleSetHeightAutoJNI(long p) { set(s(p).dims[1], 0, YogaUnit.AUTO); }
  @Implementation protected static long jni_YGNodeStyleGetMinWidthJNI(long p) { return value(s(p).dims[2]); }
  @Implementation protected static void jni_YGNodeStyleSetMinWidthJNI(long p, float v) { set(s(p).dims[2], v, YogaUnit.POINT); }
  @Implementation protected static long jni_YGNodeStyleGetMinHeightJNI(long p) { return value(s(p).dims[3]); }
  @Implementation protected static void jni_YGNodeStyleSetMinHeightJNI(long p, float v) { set(s(p).dims[3], v, YogaUnit.POINT); }
  @Implementation protected static long jni_YGNodeStyleGetMaxWidthJNI(long p) { return value(s(p).dims[4]); }
  @Implementation protected static void jni_YGNodeStyleSetMaxWidthJNI(long p, float v) { set(s(p).dims[4], v, YogaUnit.POINT); }
  @Implementation protected static long jni_YGNodeStyleGetMaxHeightJNI(long p) { return value(s(p).dims[5]); }
  @Implementation protected static void jni_YGNodeStyleSetMaxHeightJNI(long p, float v) { set(s(p).dims[5], v, YogaUnit.POINT); }

  @Implementation
  protected static void jni_YGNodeCalculateLayoutJNI(long p, float ownerWidth, float ownerHeight, long[] pointers, YogaNodeJNIBase[] nodes) {
    Style st = s(p);
    float w = resolve(st.dims[0], ownerWidth), h = resolve(st.dims[1], ownerHeight);
    if (Float.isNaN(w) && Float.isNaN(resolve(st.dims[4], ownerWidth))) w = ownerWidth;
    if (Float.isNaN(h) && Float.isNaN(resolve(st.dims[5], ownerHeight))) h = ownerHeight;
    float[] size = size(nodes[0], w, h, ownerWidth, ownerHeight);
    write(nodes[0], 0, 0, size);
  }

  private static long ptr(YogaNodeJNIBase node) {
    try {
      Field f = YogaNodeJNIBase.class.getDeclaredField("mNativePointer");
      f.setAccessible(true);
      return f.getLong(node);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void write(YogaNodeJNIBase node, float x, float y, float[] size) {
    try {
      if (arrField == null) {
        arrField = YogaNodeJNIBase.class.getDeclaredField("arr");
        arrField.setAccessible(true);
      }
      arrField.set(node, new float[] {16, size[0], size[1], x, y, 1});
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static float resolve(float[] v, float owner) {
    if (v[1] == YogaUnit.POINT.intValue()) return v[0];
    if (v[1] == YogaUnit.PERCENT.intValue()) return Float.isNaN(owner) ? NAN : owner * v[0] / 100f;
    return NAN;
  }

  /** Edge value: the edge itself, else its axis (HORIZONTAL/VERTICAL), else ALL; 0 when unset. */
  private static float edge(float[][] e, YogaEdge edge, float owner) {
    boolean horizontal = edge == YogaEdge.LEFT || edge == YogaEdge.RIGHT;
    // Only the edge itself, its axis and ALL are tried, so START/END values are never used here,
    // while Yoga maps them to LEFT/RIGHT by layout direction. An auto margin resolves to 0 instead
    // of taking free space.
    YogaEdge[] order = {edge, horizontal ? YogaEdge.HORIZONTAL : YogaEdge.VERTICAL, YogaEdge.ALL};
    for (YogaEdge o : order) {
      float v = resolve(e[o.intValue()], owner);
      if (!Float.isNaN(v)) return v;
    }
    return 0;
  }

  private static float clamp(float v, Style st, int minIndex, int maxIndex, float owner) {
    if (Float.isNaN(v)) return v;
    float max = resolve(st.dims[maxIndex], owner), min = resolve(st.dims[minIndex], owner);
    if (!Float.isNaN(max)) v = Math.min(v, max);
    if (!Float.isNaN(min)) v = Math.max(v, min);
    return Math.max(v, 0);
  }

  /**
   * Lays node out with the given width/height (NaN = from content) and returns its size; the
   * children's positions and sizes are written as a side effect.
   */
  private static float[] size(YogaNodeJNIBase node, float w, float h, float availW, float availH) {
    Style st = s(ptr(node));
    w = clamp(w, st, 2, 4, availW);
    h = clamp(h, st, 3, 5, availH);
    // Padding is ignored for leaves. Yoga takes padding and border off before calling the measure
    // function and adds them back, and it sizes an empty node that has no measure function to its
    // padding. Here measure gets the whole size, and an unsized node is 0.
    if (node.getChildCount() == 0) {
      if (st.measured && node.isMeasureDefined() && (Float.isNaN(w) || Float.isNaN(h))) {
        float mw = Float.isNaN(w) ? max(availW, st, 4) : w, mh = Float.isNaN(h) ? max(availH, st, 5) : h;
        long out = node.measure(Float.isNaN(mw) ? 0 : mw, mode(w, mw), Float.isNaN(mh) ? 0 : mh, mode(h, mh));
        if (Float.isNaN(w)) w = clamp(YogaMeasureOutput.getWidth(out), st, 2, 4, availW);
        if (Float.isNaN(h)) h = clamp(YogaMeasureOutput.getHeight(out), st, 3, 5, availH);
      }
      return new float[] {Float.isNaN(w) ? 0 : w, Float.isNaN(h) ? 0 : h};
    }
    // ROW_REVERSE and COLUMN_REVERSE are laid out like ROW and COLUMN, in child order from the
    // start edge, whereas Yoga places such children from the end.
    boolean row = st.direction == YogaFlexDirection.ROW.intValue() || st.direction == YogaFlexDirection.ROW_REVERSE.intValue();
    float padL = edge(st.padding, YogaEdge.LEFT, availW), padR = edge(st.padding, YogaEdge.RIGHT, availW);
    float padT = edge(st.padding, YogaEdge.TOP, availW), padB = edge(st.padding, YogaEdge.BOTTOM, availW);
    float innerW = (Float.isNaN(w) ? max(availW, st, 4) : w) - padL - padR;
    float innerH = (Float.isNaN(h) ? max(availH, st, 5) : h) - padT - padB;
    float innerMain = row ? innerW : innerH, innerCross = row ? innerH : innerW;
    boolean mainFixed = !Float.isNaN(row ? w : h), crossFixed = !Float.isNaN(row ? h : w);
    int n = node.getChildCount();
    float[][] sizes = new float[n][];
    float[][] margins = new float[n][];
    float used = 0, grow = 0, cross = 0;
    for (int pass = 0; pass < 2; pass++) {
      float free = innerMain - used;
      // Flex shrink is never read, so overflowing children are not shrunk as Yoga would shrink
      // them. Growth happens only when the main size is set. A grown child clamped by min/max
      // keeps its unused share rather than passing it on to other growing children, as Yoga does.
      if (pass == 1 && (!mainFixed || grow <= 0 || !(free > 0))) break;
      used = 0;
      cross = 0;
      for (int i = 0; i < n; i++) {
        YogaNodeJNIBase child = node.getChildAt(i);
        Style cs = s(ptr(child));
        if (cs.display == YogaDisplay.NONE.intValue() || cs.position == YogaPositionType.ABSOLUTE.intValue()) continue;
        float ml = edge(cs.margin, YogaEdge.LEFT, innerW), mr = edge(cs.margin, YogaEdge.RIGHT, innerW);
        float mt = edge(cs.margin, YogaEdge.TOP, innerW), mb = edge(cs.margin, YogaEdge.BOTTOM, innerW);
        margins[i] = row ? new float[] {ml, mr, mt, mb} : new float[] {mt, mb, ml, mr};
        float cw = resolve(cs.dims[0], innerW), ch = resolve(cs.dims[1], innerH);
        float childGrow = !Float.isNaN(cs.grow) ? cs.grow : (!Float.isNaN(cs.flex) && cs.flex > 0 ? cs.flex : 0);
        if (pass == 0) grow += childGrow;
        int align = cs.alignSelf != YogaAlign.AUTO.intValue() ? cs.alignSelf : st.alignItems;
        if (align == YogaAlign.STRETCH.intValue() && !Float.isNaN(innerCross)) {
          float stretched = innerCross - margins[i][2] - margins[i][3];
          if (row && Float.isNaN(ch)) ch = stretched;
          if (!row && Float.isNaN(cw)) cw = stretched;
        }
        if (pass == 1 && childGrow > 0) {
          float base = row ? sizes[i][0] : sizes[i][1];
          if (row) cw = base + free * childGrow / grow; else ch = base + free * childGrow / grow;
        }
        float aw = row ? innerW - used - margins[i][0] - margins[i][1] : innerW - margins[i][2] - margins[i][3];
        float ah = row ? innerH - margins[i][2] - margins[i][3] : innerH - used - margins[i][0] - margins[i][1];
        sizes[i] = size(child, cw, ch, aw, ah);
        used += (row ? sizes[i][0] : sizes[i][1]) + margins[i][0] + margins[i][1];
        cross = Math.max(cross, (row ? sizes[i][1] : sizes[i][0]) + margins[i][2] + margins[i][3]);
      }
    }
    if (Float.isNaN(w)) w = clamp((row ? used : cross) + padL + padR, st, 2, 4, availW);
    if (Float.isNaN(h)) h = clamp((row ? cross : used) + padT + padB, st, 3, 5, availH);
    innerMain = (row ? w - padL - padR : h - padT - padB);
    innerCross = (row ? h - padT - padB : w - padL - padR);
    float free = Math.max(innerMain - used, 0), gap = 0;
    float cursor = row ? padL : padT;
    int count = 0;
    for (int i = 0; i < n; i++) if (sizes[i] != null) count++;
    // SPACE_EVENLY, which Yoga supports, falls through to FLEX_START here.
    if (st.justify == YogaJustify.CENTER.intValue()) cursor += free / 2;
    else if (st.justify == YogaJustify.FLEX_END.intValue()) cursor += free;
    else if (st.justify == YogaJustify.SPACE_BETWEEN.intValue() && count > 1) gap = free / (count - 1);
    else if (st.justify == YogaJustify.SPACE_AROUND.intValue() && count > 0) { gap = free / count; cursor += gap / 2; }
    for (int i = 0; i < n; i++) {
      YogaNodeJNIBase child = node.getChildAt(i);
      Style cs = s(ptr(child));
      if (cs.display == YogaDisplay.NONE.intValue()) {
        write(child, 0, 0, new float[] {0, 0});
        continue;
      }
      if (cs.position == YogaPositionType.ABSOLUTE.intValue()) {
        // An absolute child is sized only from its own width/height or content. Yoga also sizes it
        // from opposite insets (left and right set, no width), but here the start inset alone
        // places it.
        float[] sz = size(child, resolve(cs.dims[0], w), resolve(cs.dims[1], h), w, h);
        write(child, absolute(cs, YogaEdge.LEFT, YogaEdge.RIGHT, w, sz[0], padL), absolute(cs, YogaEdge.TOP, YogaEdge.BOTTOM, h, sz[1], padT), sz);
        continue;
      }
      float main = cursor + margins[i][0];
      int align = cs.alignSelf != YogaAlign.AUTO.intValue() ? cs.alignSelf : st.alignItems;
      float childCross = row ? sizes[i][1] : sizes[i][0];
      float crossPos = (row ? padT : padL) + margins[i][2];
      float room = innerCross - childCross - margins[i][2] - margins[i][3];
      if (align == YogaAlign.CENTER.intValue()) crossPos += room / 2;
      else if (align == YogaAlign.FLEX_END.intValue()) crossPos += room;
      float rel = relative(cs, row ? YogaEdge.LEFT : YogaEdge.TOP, row ? YogaEdge.RIGHT : YogaEdge.BOTTOM);
      float relCross = relative(cs, row ? YogaEdge.TOP : YogaEdge.LEFT, row ? YogaEdge.BOTTOM : YogaEdge.RIGHT);
      write(child, row ? main + rel : crossPos + relCross, row ? crossPos + relCross : main + rel, sizes[i]);
      cursor = main + (row ? sizes[i][0] : sizes[i][1]) + margins[i][1] + gap;
    }
    return new float[] {w, h};
  }

  private static float max(float avail, Style st, int maxIndex) {
    float max = resolve(st.dims[maxIndex], avail);
    return Float.isNaN(max) ? avail : (Float.isNaN(avail) ? max : Math.min(avail, max));
  }

  private static int mode(float fixed, float avail) {
    if (!Float.isNaN(fixed)) return YogaMeasureMode.EXACTLY.intValue();
    return Float.isNaN(avail) ? YogaMeasureMode.UNDEFINED.intValue() : YogaMeasureMode.AT_MOST.intValue();
  }

  private static float relative(Style cs, YogaEdge start, YogaEdge end) {
    // Offsets are resolved with no owner size, so a percent offset is skipped here, where Yoga
    // resolves it against the parent.
    float a = resolve(cs.pos[start.intValue()], NAN), b = resolve(cs.pos[end.intValue()], NAN);
    return !Float.isNaN(a) ? a : (!Float.isNaN(b) ? -b : 0);
  }

  private static float absolute(Style cs, YogaEdge start, YogaEdge end, float parent, float size, float pad) {
    float a = resolve(cs.pos[start.intValue()], parent), b = resolve(cs.pos[end.intValue()], parent);
    float ms = edge(cs.margin, start, parent), me = edge(cs.margin, end, parent);
    if (!Float.isNaN(a)) return a + ms;
    if (!Float.isNaN(b)) return parent - b - size - me;
    return pad + ms;
  }
}
