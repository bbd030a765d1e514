/*
 * Before each test, the runner uses reflection inside Robolectric's sandbox to install the
 * manifest's content providers. It also puts androidx lifecycle's process-wide state back to its
 * starting values and nulls each listed singleton, and only then hands over to Robolectric's own
 * setup.
 */
package prinolix.security.app.locker.applock.fingerprint;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric as the device starts the program: the manifest's content providers (androidx.startup's
 * InitializationProvider: WorkManager, the process lifecycle) are created before Application.onCreate.
 * One JVM creates an application per test, so the process-wide instances (the libraries' and the program's own
 * singletons, which keep the application they were made with) are reset first.
 */
public class ProgramTestRunner extends RobolectricTestRunner {
    /**
     * Each entry is "class#staticField" and is set to null, so the field must be static and not
     * primitive. A misspelled entry throws NoSuchFieldException and fails the test before it
     * starts.
     */
    private static final String[] SINGLETONS = {
            "androidx.startup.AppInitializer#sInstance",
            "androidx.work.impl.WorkManagerImpl#sDefaultInstance",
            "androidx.work.impl.WorkManagerImpl#sDelegatedInstance",
            "prinolix.security.app.locker.applock.fingerprint.data.DataManager#instance",
            "com.prinolix.lock.themes.data.preference.PreferencesThemeHelper#mInstance",
            "com.prinolix.lock.themes.custom.fingerprint.AuthFingerprintHelper#sInstance",
            "prinolix.security.ads.GoogleConsentManager#instance",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager#mInstance"};

    public ProgramTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // setInstallContentProviders is found by name at run time, so the environment's own class
        // must declare it publicly.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // Classes are loaded through the sandbox's loader because copies loaded by another loader
        // keep separate static fields. Resetting those copies would leave the test's state
        // untouched.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Class<?> dispatcher = loader.loadClass("androidx.lifecycle.LifecycleDispatcher");
        // The dispatcher's initialized flag is cleared so the check it guards passes again for the
        // new application.
        Field initialized = dispatcher.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        Class<?> process = loader.loadClass("androidx.lifecycle.ProcessLifecycleOwner");
        // The owner comes back with zero counters, pause and stop marked as sent, and a fresh
        // registry. That way lifecycle state left by a previous test's activities does not carry
        // into this one.
        Object owner = process.getMethod("get").invoke(null);
        set(process, owner, "startedCounter", 0);
        set(process, owner, "resumedCounter", 0);
        set(process, owner, "pauseSent", true);
        set(process, owner, "stopSent", true);
        set(process, owner, "registry", loader.loadClass("androidx.lifecycle.LifecycleRegistry")
                .getConstructor(loader.loadClass("androidx.lifecycle.LifecycleOwner")).newInstance(owner));
        for (String singleton : SINGLETONS) {
            String[] classAndField = singleton.split("#");
            set(loader.loadClass(classAndField[0]), null, classAndField[1], null);
        }
        // This runs after the resets, so they are in place before Robolectric prepares the
        // application for this test.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * getDeclaredField sees only fields declared on cls itself, not inherited ones. A null target
     * sets a static field.
     */
    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
