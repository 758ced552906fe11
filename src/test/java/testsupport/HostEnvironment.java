package testsupport;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;

import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that Robolectric leaves off: Android creates the manifest's content providers
 * (Firebase's and WorkManager's start-up providers among them) when the process starts, before
 * Application.onCreate; Robolectric's environment does so only when told. Named in
 * META-INF/services, so every test and the start run get it. Each test being a new process, the
 * process lifecycle starts anew with it.
 */
public final class HostEnvironment extends AndroidSandbox.TestEnvironmentSpec {

    public HostEnvironment() {
        super(WithProviders.class);
    }

    public static final class WithProviders extends AndroidTestEnvironment {

        public WithProviders(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
            // The manifest's providers are installed, so they run before Application.onCreate as
            // on a device.
            setInstallContentProviders(true);
        }

        /**
         * Each test is a new process, whose ProcessLifecycleOwner has seen no activity and has no
         * observer; the library's singleton outlives a test here, so it is reset as it would start.
         */
        @Override
        public void resetState() {
            // The base reset runs first, then the lifecycle owner is put back to a fresh process's
            // state.
            super.resetState();
            // Both counters at 0 and both "sent" flags true is the state before any activity
            // starts; a new registry drops the last test's observers.
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(owner, "mStartedCounter", 0);
            set(owner, "mResumedCounter", 0);
            set(owner, "mPauseSent", true);
            set(owner, "mStopSent", true);
            set(owner, "mRegistry", new LifecycleRegistry(owner));
        }

        /**
         * The names must match the library's private fields; a missing one throws
         * IllegalStateException.
         */
        private static void set(Object owner, String name, Object value) {
            try {
                Field field = owner.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.set(owner, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
