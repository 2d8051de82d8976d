// Stand-in for what React Native's ReactInstanceManager does with the JS engine (see the class comment below).
package com.jaltetro.shihuimiao.rnhost;

import android.content.Context;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import java.lang.reflect.Proxy;
import java.util.List;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the part of React Native's host that needs the JS engine: ReactInstanceManager would load Hermes/JSC,
 * build a CatalystInstanceImpl (native) on a new thread and run the JS bundle. Here the context is built at once on
 * the calling thread: RN's own processPackages creates every registered package's native modules (the real
 * ReactPackage calls; CoreModulesPackage's UIManagerModule gets every package's view managers), the context is wired
 * to a JsHost serving that registry, and RN's own setupReactContext attaches the root view and runs the application
 * (AppRegistry.runApplication reaches JsHost). RN's UI queue asks for a frame on every frame while the app is
 * resumed; Robolectric's default choreographer gives one at once (advancing the clock), so idling the main looper
 * would never end: frames follow the looper's clock instead (ShadowChoreographer paused). Registered in
 * src/test/resources/robolectric.properties (shadows=...).
 */
public final class ReactHostShadows {
  private ReactHostShadows() {}

  /** No JS engine can load on the JVM: the executor factory stands for JsHost and is never asked for an executor. */
  @Implements(value = ReactInstanceManagerBuilder.class, isInAndroidSdk = false)
  public static class ShadowReactInstanceManagerBuilder {
    @Implementation
    protected JavaScriptExecutorFactory getDefaultJSExecutorFactory(String appName, String deviceName, Context ctx) {
      return (JavaScriptExecutorFactory) Proxy.newProxyInstance(JavaScriptExecutorFactory.class.getClassLoader(),
          new Class<?>[] {JavaScriptExecutorFactory.class}, (p, m, a) -> switch (m.getName()) {
            case "toString" -> "JsHost";
            case "hashCode" -> System.identityHashCode(p);
            case "equals" -> p == a[0];
            case "create" -> throw new UnsupportedOperationException("no JS engine: JsHost stands in for JS");
            default -> null;
          });
    }
  }

  @Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
  public static class ShadowReactInstanceManager {
    @RealObject private ReactInstanceManager manager;

    /** SoLoader can't find the app's native library dir on the JVM, and no native library is loaded here. */
    @Implementation
    protected static void initializeSoLoaderIfNecessary(Context context) {}

    @Implementation
    protected void runCreateReactContextOnNewThread(
        @ClassName("com.facebook.react.ReactInstanceManager$ReactContextInitParams") Object initParams) {
      ShadowChoreographer.setPaused(true);
      Context app = ReflectionHelpers.getField(manager, "mApplicationContext");
      ReactApplicationContext context = new ReactApplicationContext(app);
      context.setJSExceptionHandler(manager.getDevSupportManager());
      List<?> packages = ReflectionHelpers.getField(manager, "mPackages");
      NativeModuleRegistry modules = ReflectionHelpers.callInstanceMethod(manager, "processPackages",
          ClassParameter.from(ReactApplicationContext.class, context), ClassParameter.from(List.class, packages),
          ClassParameter.from(boolean.class, false));
      JsHost.attach(context, modules);
      ReflectionHelpers.callInstanceMethod(manager, "setupReactContext",
          ClassParameter.from(ReactApplicationContext.class, context));
    }
  }
}
