/*
 * JUnit rule that, before each test, links the device path to Robolectric's data folder for that
 * test through a symbolic link.
 */
package com.torleto.host;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Makes /data/data/com.torleto.trucos the app's data folder, as a device does, before the app's
 * screens start: DBHelper keeps its device paths. Needs root and tests that don't run in parallel.
 */
public class AppHost extends ExternalResource {
    public static final Path DEVICE_DIR = Paths.get("/data/data/com.torleto.trucos");

    @Override
    protected void before() throws Throwable {
        File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        // The databases folder is created first, so files written under the device path go into a
        // folder that exists.
        new File(dataDir, "databases").mkdirs();
        Files.createDirectories(DEVICE_DIR.getParent());
        // Removes a link left by an earlier test, because createSymbolicLink throws when the path
        // already exists; a real folder that is not empty at that path would make this call throw.
        Files.deleteIfExists(DEVICE_DIR);
        Files.createSymbolicLink(DEVICE_DIR, dataDir.toPath());
    }
}
