// Stand-in for React Native's JS side (see the class comment below).
package com.jaltetro.shihuimiao.rnhost;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Stand-in for React Native's JS side: a CatalystInstance (a java.lang.reflect.Proxy) whose queue threads run work
 * inline, and whose getJSModule(X.class) returns a proxy that records each call (emit, receiveEvent, ...) with its
 * arguments, and hands it to an optional listener (the run command prints them). Given the native module registry
 * (as when ReactHostShadows starts the app), it answers getNativeModule(s) from it and, on initialize(), initializes
 * the modules, as CatalystInstanceImpl does.
 */
public final class JsHost {
  /** One call into JS: module interface, method name, arguments. */
  public record JsCall(Class<?> module, String method, List<Object> args) {
    @Override public String toString() { return module.getSimpleName() + "." + method + args; }
  }

  public final List<JsCall> calls = new ArrayList<>();
  public Consumer<JsCall> listener = c -> {};
  private static JsHost latest;
  private NativeModuleRegistry modules;

  public final CatalystInstance instance = proxy(CatalystInstance.class, (p, m, a) -> switch (m.getName()) {
    case "getJSModule" -> jsModule((Class<?>) a[0]);
    case "getReactQueueConfiguration" -> proxy(ReactQueueConfiguration.class, (p2, m2, a2) ->
        m2.getReturnType() == MessageQueueThread.class ? inlineThread() : defaultValue(m2.getReturnType()));
    case "hasRunJSBundle" -> true;
    case "getNativeModule" -> modules == null ? null
        : a[0] instanceof Class<?> c ? modules.getModule(c.asSubclass(com.facebook.react.bridge.NativeModule.class))
        : modules.getModule((String) a[0]);
    case "hasNativeModule" -> modules != null
        && modules.hasModule(((Class<?>) a[0]).asSubclass(com.facebook.react.bridge.NativeModule.class));
    case "getNativeModules" -> modules == null ? List.of() : modules.getAllModules();
    case "initialize" -> {
      if (modules != null) {
        java.lang.reflect.Method init = NativeModuleRegistry.class.getDeclaredMethod("notifyJSInstanceInitialized");
        init.setAccessible(true);
        init.invoke(modules);
      }
      yield null;
    }
    case "toString" -> "JsHost";
    case "hashCode" -> System.identityHashCode(p);
    case "equals" -> p == a[0];
    default -> defaultValue(m.getReturnType());
  });

  /** Wires a ReactApplicationContext to a new stand-in JS side. */
  public static JsHost attach(ReactApplicationContext ctx) {
    return attach(ctx, null);
  }

  /** Wires a ReactApplicationContext to a new stand-in JS side that serves the given native modules. */
  public static JsHost attach(ReactApplicationContext ctx, NativeModuleRegistry modules) {
    JsHost host = new JsHost();
    host.modules = modules;
    latest = host;
    ctx.initializeWithInstance(host.instance);
    return host;
  }

  /** The stand-in JS side a context was wired to (the latest one wired), or null. */
  public static JsHost of(ReactContext ctx) {
    return latest != null && latest.instance == ctx.getCatalystInstance() ? latest : null;
  }

  /** The native module registry this stand-in serves (null when attached without one). */
  public NativeModuleRegistry modules() {
    return modules;
  }

  /** The calls made so far to one JS method, e.g. ("emit") or ("receiveEvent"). */
  public List<JsCall> calls(String method) {
    return calls.stream().filter(c -> c.method().equals(method)).toList();
  }

  private Object jsModule(Class<?> type) {
    return proxy(type, (p, m, a) -> {
      if (m.getDeclaringClass() == Object.class) {
        return m.getName().equals("toString") ? type.getSimpleName() : m.getName().equals("hashCode") ? 0 : p == a[0];
      }
      JsCall call = new JsCall(type, m.getName(), a == null ? List.of() : Arrays.asList(a));
      calls.add(call);
      listener.accept(call);
      return defaultValue(m.getReturnType());
    });
  }

  private static MessageQueueThread inlineThread() {
    return proxy(MessageQueueThread.class, (p, m, a) -> switch (m.getName()) {
      case "runOnQueue" -> { ((Runnable) a[0]).run(); yield true; }
      case "callOnQueue" -> CompletableFuture.completedFuture(((Callable<?>) a[0]).call());
      case "isOnThread", "isIdle" -> true;
      default -> defaultValue(m.getReturnType());
    });
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, h);
  }

  private static Object defaultValue(Class<?> t) {
    if (!t.isPrimitive() || t == void.class) return null;
    if (t == boolean.class) return false;
    if (t == char.class) return '\0';
    if (t == long.class) return 0L;
    if (t == float.class) return 0f;
    if (t == double.class) return 0d;
    if (t == int.class) return 0;
    if (t == short.class) return (short) 0;
    return (byte) 0;
  }
}
