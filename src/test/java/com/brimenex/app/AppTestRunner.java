package com.brimenex.app;

import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.config.AppConfig;
import stubserver.BackendServer;

/**
 * Robolectric runner that starts the backend stand-in on 127.0.0.1 once per JVM and keeps its
 * classes outside the sandbox, so every test and the app talk to the same server state.
 * Each test starts on a phone as a user has it: storage mounted, touch mode, and none of the
 * previous test's screens still listening.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // This runs for every test class the runner takes, so start() is called more than once in
        // a JVM.
        BackendServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Server classes load outside Robolectric's sandbox class loader, so the tests and the app
        // reach one set of static server state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // Mounted storage so the app takes the same file paths as on a phone.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        }

        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            // Robolectric never destroys a test's screens: drop the bus they are registered on.
            try {
                // EventBus.getDefault() creates a new bus when this field is null, so the next
                // test's screens never receive events meant for this test's screens.
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Static flag that outlives the test; it is reset so the next test starts from false.
            AppConfig.ISSHOWTASK = false;
            // Drops Glide's singleton, which is still bound to this test's application.
            Glide.tearDown();
        }
    }
}
