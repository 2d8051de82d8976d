package com.jaltetro.shihuimiao.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import com.alibaba.alibctriver.MiniAppTestBase;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltetro.shihuimiao.MainActivity;
import com.jaltetro.shihuimiao.MainApplication;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The run command (README "Start"): starts the app under Robolectric (MainApplication + MainActivity), then plays the
 * JS side from the script named by -Dscript=FILE, printing each line, every promise result and every call that
 * reaches JS (events). After each line the main looper runs one frame (events sent through RN's event dispatcher go
 * out on the next frame). Left out of the normal test run (Surefire excludes); started with -Dtest=RunScript.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScript {
  private static final Gson GSON = new GsonBuilder().serializeNulls().create();
  private static final long FRAME_MS = 16;

  private MainActivity activity;
  private ReactInstanceManager manager;
  private ReactApplicationContext context;
  private final Map<Integer, Made> views = new HashMap<>();
  private App miniApp;

  private record Made(View view, ViewManager<View, ?> manager) {}

  @Test
  public void run() throws Exception {
    String script = System.getProperty("script");
    if (script == null) throw new IllegalArgumentException("name the script: -Dscript=example/sample-script.txt");
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // first frames: the root view is laid out
    manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    context = (ReactApplicationContext) manager.getCurrentReactContext();
    JsHost js = JsHost.of(context);
    System.out.println("started " + activity.getApplication().getClass().getSimpleName() + " + "
        + activity.getClass().getSimpleName());
    Map<String, ?> registered = ReflectionHelpers.callInstanceMethod(js.modules(), "getModuleMap");
    System.out.println("modules: " + registered.keySet().stream().sorted().toList());
    System.out.println("view managers: " + manager.getOrCreateViewManagers(context).stream()
        .map(ViewManager::getName).sorted().toList());
    js.calls.forEach(RunScript::printJs);
    js.listener = RunScript::printJs;

    for (String line : Files.readAllLines(Path.of(script))) {
      line = line.strip().replace("${basedir}", System.getProperty("user.dir"));
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      String[] w = line.split("\\s+", 4);
      try {
        switch (w[0]) {
          case "call" -> call(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).strip());
          case "view" -> view(Integer.parseInt(w[1]), w[2], w.length > 3 ? w[3] : "{}");
          case "child" -> child(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
          case "tap" -> tap(w[1], w.length > 2 ? line.split("\\s+", 3)[2] : "");
          case "drag" -> drag(Integer.parseInt(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
          case "show" -> show(Integer.parseInt(w[1]));
          case "props" -> props(Integer.parseInt(w[1]), line.split("\\s+", 3)[2]);
          case "command" -> command(Integer.parseInt(w[1]), w[2], w.length > 3 ? w[3] : "[]");
          case "wait" -> waitFor(Long.parseLong(w[1]));
          case "jsapi" -> jsapi(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).strip());
          case "app" -> MiniAppTestBase.installAppFor(activity, w[1]); // another app opens the scheme's links
          default -> System.out.println("unknown verb: " + w[0]);
        }
        startActivities();
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // one frame: events go out
      } catch (Exception e) {
        Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
        System.out.println("error " + t);
      }
    }
  }

  /** call Module.method [args]: the module the app's packages created, its @ReactMethod; a Promise is appended. */
  private void call(String target, String json) throws Exception {
    String name = target.substring(0, target.indexOf('.'));
    String methodName = target.substring(name.length() + 1);
    NativeModule module = context.getCatalystInstance().getNativeModule(name);
    if (module == null) throw new IllegalArgumentException("no module " + name);
    Method method = null;
    for (Method m : module.getClass().getMethods()) {
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) method = m;
    }
    if (method == null) throw new IllegalArgumentException("no @ReactMethod " + target);
    List<?> args = json.isEmpty() ? List.of() : GSON.fromJson(json, List.class);
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        values[i] = new PromiseImpl(a -> print("promise " + target + " resolve", a),
            a -> print("promise " + target + " reject", new Object[] {((ReadableMap) a[0]).getString("code"),
                ((ReadableMap) a[0]).getString("message")}));
      } else if (types[i] == Callback.class) {
        values[i] = (Callback) a -> print("callback " + target, a);
      } else {
        values[i] = convert(next < args.size() ? args.get(next++) : null, types[i]);
      }
    }
    Object result = method.invoke(module, values);
    if (method.getReturnType() != void.class) print("return " + target, new Object[] {result});
  }

  /**
   * jsapi name {json}: the mini-app container calls the plug-in's JSAPI from a page of one mini-app (kept for the
   * whole script): "page" is the page's URL, the other fields are the JSAPI's parameters. Prints each bridge answer.
   */
  private void jsapi(String name, String json) {
    if (miniApp == null) miniApp = new App("script", new Bundle(), new AppContext(activity));
    JSONObject params = JSON.parseObject(json.isEmpty() ? "{}" : json);
    BridgeDispatcher.call(name, new Page(miniApp, params.getString("page")), params, new BridgeCallback() {
      @Override
      public void sendBridgeResponse(BridgeResponse response) {
        System.out.println("bridge " + name + " " + response.get().toJSONString());
      }

      @Override
      public void sendJSONResponse(JSONObject response) {
        System.out.println("bridge " + name + " " + response.toJSONString());
      }
    });
  }

  /** wait ms: runs the main looper that long, a frame at a time in real time (other threads' work, such as Fresco's
   * image loads, goes on meanwhile). */
  private static void waitFor(long ms) throws InterruptedException {
    for (long left = ms; left > 0; left -= FRAME_MS) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, left)));
      Thread.sleep(Math.min(FRAME_MS, left));
    }
  }

  /** Prints each activity the app started; starts the app's own ones, as Android does. */
  private void startActivities() throws ClassNotFoundException {
    for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
      ResolveInfo target = activity.getPackageManager().resolveActivity(i, 0);
      System.out.println("activity " + (target == null ? i.getAction() : target.activityInfo.name) + " " + i.getData());
      if (target != null && target.activityInfo.packageName.equals(activity.getPackageName())) {
        Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), i).setup();
      }
    }
  }

  /** view tag Manager {props}: the manager creates the view (RN's createView), then the props are applied. */
  @SuppressWarnings("unchecked")
  private void view(int tag, String managerName, String json) {
    ViewManager<View, ?> manager = (ViewManager<View, ?>) viewManager(managerName);
    ThemedReactContext themed = new ThemedReactContext(context, activity);
    View view = manager.createView(tag, themed, null, null, new JSResponderHandler());
    views.put(tag, new Made(view, manager));
    ViewGroup root = activity.findViewById(android.R.id.content);
    root.addView(view);
    view.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
    view.layout(0, 0, root.getWidth(), root.getHeight());
    props(tag, json);
    System.out.println("view " + tag + " " + view.getClass().getSimpleName());
  }

  /**
   * child parentTag childTag index: UIManager's manageChildren: the child is taken off the activity root (RN creates
   * views unattached, with no layout params, not laid out) and the parent's manager adds it at index. Then the parent
   * is measured and laid out again at its size (the layout request a ReactViewGroup drops is made for it), so Android
   * lays the nested views out, and a child the manager put straight into a view gets its frame there as from Yoga:
   * here it fills that view, as `view` fills the root.
   */
  @SuppressWarnings("unchecked")
  private void child(int parentTag, int childTag, int index) {
    Made parent = made(parentTag);
    View child = made(childTag).view();
    if (child.getParent() instanceof ViewGroup old) old.removeView(child);
    ReflectionHelpers.setField(child, "mLayoutParams", null);
    child.forceLayout();
    ((ViewGroupManager<ViewGroup>) (ViewManager<?, ?>) parent.manager()).addView((ViewGroup) parent.view(), child, index);
    ViewParent in = child.getParent();
    View p = parent.view();
    for (ViewParent v = in; v instanceof View up && up != p.getParent(); v = v.getParent()) up.forceLayout();
    ViewGroup root = activity.findViewById(android.R.id.content);
    int width = p.getWidth() > 0 ? p.getWidth() : root.getWidth();
    int height = p.getHeight() > 0 ? p.getHeight() : root.getHeight();
    p.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    p.layout(p.getLeft(), p.getTop(), p.getLeft() + width, p.getTop() + height);
    if (in instanceof ViewGroup g) {
      child.measure(View.MeasureSpec.makeMeasureSpec(g.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(g.getHeight(), View.MeasureSpec.EXACTLY));
      child.layout(0, 0, g.getWidth(), g.getHeight());
    }
    shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    System.out.println("child " + childTag + " " + child.getClass().getSimpleName() + " in "
        + (child.getParent() == null ? "nothing" : child.getParent().getClass().getSimpleName()));
  }

  /**
   * tap tag [text]: a finger taps the view showing that text inside the view (a TextView whose text equals it, else
   * contains it), or the view itself without text: DOWN, then UP 50 ms later, at its centre, dispatched through its
   * window, so the parents' touch handling and the click listeners run. Tag "dialog": the shown dialogs, latest first.
   */
  private void tap(String tag, String text) {
    List<View> roots = new ArrayList<>();
    if (tag.equals("dialog")) {
      List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
      Collections.reverse(shown);
      for (Dialog d : shown) if (d.isShowing()) roots.add(d.getWindow().getDecorView());
    } else {
      roots.add(made(Integer.parseInt(tag)).view());
    }
    View target = null;
    for (View root : roots) {
      target = text.isEmpty() ? root : find(root, text, false);
      if (target == null) target = find(root, text, true);
      if (target != null) break;
    }
    if (target == null) throw new IllegalArgumentException("no view shows \"" + text + "\" in " + tag);
    float[] at = centre(target);
    long down = SystemClock.uptimeMillis();
    touch(target, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    touch(target, down, MotionEvent.ACTION_UP, at[0], at[1]);
    System.out.println("tap " + target.getClass().getSimpleName() + " at " + (int) at[0] + "," + (int) at[1]);
  }

  /**
   * drag tag dx dy: a finger drags the view from its centre by dx, dy (dp): DOWN, a MOVE each frame for 10 frames,
   * then it rests 300 ms at the end (one more MOVE there) and lifts, so no fling follows. Nested scrolling runs as
   * for a real drag.
   */
  private void drag(int tag, float dx, float dy) {
    View view = made(tag).view();
    float density = activity.getResources().getDisplayMetrics().density;
    float[] at = centre(view);
    long down = SystemClock.uptimeMillis();
    touch(view, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
    for (int i = 1; i <= 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
      touch(view, down, MotionEvent.ACTION_MOVE, at[0] + dx * density * i / 10, at[1] + dy * density * i / 10);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    touch(view, down, MotionEvent.ACTION_MOVE, at[0] + dx * density, at[1] + dy * density);
    touch(view, down, MotionEvent.ACTION_UP, at[0] + dx * density, at[1] + dy * density);
    System.out.println("drag " + view.getClass().getSimpleName() + " from " + (int) at[0] + "," + (int) at[1]);
  }

  /** show tag: what the screen shows of the view: its frame, scroll, alpha, translation, scale and rotation. */
  private void show(int tag) {
    View v = made(tag).view();
    System.out.println("show " + tag + " " + v.getClass().getSimpleName() + " frame " + v.getLeft() + "," + v.getTop()
        + " " + v.getWidth() + "x" + v.getHeight() + " scroll " + v.getScrollX() + "," + v.getScrollY() + " alpha "
        + v.getAlpha() + " translation " + v.getTranslationX() + "," + v.getTranslationY() + " scale " + v.getScaleX()
        + "," + v.getScaleY() + " rotation " + v.getRotation());
  }

  private static TextView find(View v, String text, boolean part) {
    if (v instanceof TextView t && t.isShown()
        && (part ? t.getText().toString().contains(text) : t.getText().toString().equals(text))) return t;
    if (v instanceof ViewGroup g) {
      for (int i = 0; i < g.getChildCount(); i++) {
        TextView found = find(g.getChildAt(i), text, part);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The view's centre in its window's coordinates. */
  private static float[] centre(View v) {
    int[] xy = new int[2];
    v.getLocationInWindow(xy);
    return new float[] {xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f};
  }

  /** A touch screen event, dispatched from the window's root view as the window's input does. */
  private static void touch(View v, long down, int action, float x, float y) {
    MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
    v.getRootView().dispatchTouchEvent(e);
    e.recycle();
  }

  @SuppressWarnings("unchecked")
  private void props(int tag, String json) {
    Made made = made(tag);
    made.manager().updateProperties(made.view(),
        new ReactStylesDiffMap(Arguments.makeNativeMap(GSON.fromJson(json, Map.class))));
  }

  /**
   * command tag name [args]: by name when the manager itself takes names (react-native-webview's JS sends names), else
   * by the number its getCommandsMap() gives (as the other views' JS sends them), else by name.
   */
  private void command(int tag, String name, String json) throws Exception {
    Made made = made(tag);
    ReadableArray args = Arguments.makeNativeArray(GSON.fromJson(json, List.class));
    Map<String, Integer> commands = made.manager().getCommandsMap();
    boolean takesNames = !made.manager().getClass()
        .getMethod("receiveCommand", View.class, String.class, ReadableArray.class)
        .getDeclaringClass().getName().startsWith("com.facebook.react.");
    if (!takesNames && commands != null && commands.containsKey(name)) {
      made.manager().receiveCommand(made.view(), commands.get(name), args);
    } else {
      made.manager().receiveCommand(made.view(), name, args);
    }
  }

  private Made made(int tag) {
    Made made = views.get(tag);
    if (made == null) throw new IllegalArgumentException("no view " + tag);
    return made;
  }

  private ViewManager<?, ?> viewManager(String name) {
    for (ViewManager<?, ?> m : manager.getOrCreateViewManagers(context)) {
      if (m.getName().equals(name)) return m;
    }
    throw new IllegalArgumentException("no view manager " + name);
  }

  /** A JSON value (Gson: numbers as Double, objects as Map, arrays as List) as the bridge hands it to a parameter. */
  @SuppressWarnings("unchecked")
  private static Object convert(Object v, Class<?> type) {
    if (type == ReadableMap.class) return v == null ? null : Arguments.makeNativeMap((Map<String, Object>) v);
    if (type == ReadableArray.class) return v == null ? null : Arguments.makeNativeArray((List<?>) v);
    if (type == int.class || type == Integer.class) return v == null ? null : ((Number) v).intValue();
    if (type == double.class || type == Double.class) return v == null ? null : ((Number) v).doubleValue();
    if (type == float.class || type == Float.class) return v == null ? null : ((Number) v).floatValue();
    if (type == long.class || type == Long.class) return v == null ? null : ((Number) v).longValue();
    return v; // String, boolean/Boolean
  }

  private static void printJs(JsHost.JsCall call) {
    print("js " + call.module().getSimpleName() + "." + call.method(), call.args().toArray());
  }

  private static void print(String what, Object[] args) {
    List<Object> out = new ArrayList<>();
    for (Object a : args) out.add(plain(a));
    System.out.println(what + " " + GSON.toJson(out));
  }

  private static Object plain(Object v) {
    if (v instanceof ReadableMap m) return m.toHashMap();
    if (v instanceof ReadableArray a) return a.toArrayList();
    return v;
  }
}
