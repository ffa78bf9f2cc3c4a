package com.bririrex.app.sdk;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK as the host app does, then prints the folders made and the main paths. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Storage must read as mounted and the permission must be granted before init, because
        // init reads the permission state once, when it runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppLib.getInstance().init(app);

        Path root = Paths.get(StorageMgr.SDCARD_ROOT_PATH);
        System.out.println("Folders made under " + root + ":");
        // Files.walk also returns the root itself, so it is filtered out. The try block closes the
        // stream, which holds directory handles open until then.
        try (Stream<Path> paths = Files.walk(root)) {
            paths.filter(Files::isDirectory).filter(p -> !p.equals(root))
                    .forEach(p -> System.out.println("  " + root.relativize(p) + "/"));
        }
        System.out.println("image root: " + StorageMgr.TRUNK_PATH_IMAGE);
        System.out.println("video root: " + StorageMgr.TRUNK_PATH_VIDEO);
        // A null device gives the same folder that a path without an album name resolves to.
        System.out.println("thumb folder (no device): " + StorageMgr.getCachePath(null));
        System.out.println("cache root: " + StorageMgr.CACHE_PATH_ROOT);
    }
}
