package com.garnomex.cricpk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import apistandin.ApiServer;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.security.Permission;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests of the app share: the API stand-in, the providers a device starts before the
 * app, a data dir of fixed name, and waiting for the network while the main looper runs.
 */
public final class TestSupport {
    public static ApiServer server;

    /**
     * Starts what a device starts, points the app at the stand-in and gives it the data dir path.
     */
    public static App start(String dataDir) throws Exception {
        if (server == null) {
            server = new ApiServer(Paths.get("stubs/data"), 0).start();
        }
        Application application = RuntimeEnvironment.getApplication();
        Object loadedApk = ReflectionHelpers.getField(application.getBaseContext(), "mPackageInfo");
        File dir = new File(System.getProperty("java.io.tmpdir"), dataDir);
        // Each test starts with no files and no preferences.
        if (dir.exists()) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        ReflectionHelpers.setField(loadedApk, "mDataDirFile", dir);
        ReflectionHelpers.setField(loadedApk, "mDataDir", dir.getPath());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.example.cricpk.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.example.cricpk.com.squareup.picasso");
        App app = App.getInstance();
        app.apiBase = server.base + "/api/";
        return app;
    }

    public static App start() throws Exception {
        return start("cricpk-test/com.example.cricpk-dataDir");
    }

    /**
     * The code ends the app with System.exit(0): the test host must go on, so the exit is refused.
     */
    public static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, action::run).getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
