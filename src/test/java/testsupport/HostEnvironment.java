package testsupport;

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
 * META-INF/services, so every test and the start run get it.
 */
public final class HostEnvironment extends AndroidSandbox.TestEnvironmentSpec {

    public HostEnvironment() {
        super(WithProviders.class);
    }

    public static final class WithProviders extends AndroidTestEnvironment {

        public WithProviders(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
            setInstallContentProviders(true);
        }
    }
}
