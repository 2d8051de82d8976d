package com.jaltetro.shihuimiao.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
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
          case "props" -> props(Integer.parseInt(w[1]), line.split("\\s+", 3)[2]);
          case "command" -> command(Integer.parseInt(w[1]), w[2], w.length > 3 ? w[3] : "[]");
          case "wait" -> waitFor(Long.parseLong(w[1]));
          case "jsapi" -> jsapi(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).strip());
          case "app" -> installApp(w[1]);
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

  /** app scheme: installs another app, which opens the VIEW links of that scheme. */
  private void installApp(String scheme) {
    ComponentName viewer = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Viewer");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme(scheme);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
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
