// Stand-in for the Android plug-in's application service that starts the device bridge for a bridge executable
// (here hdc): it creates ddmlib's bridge on that program, once, and hands it over when it is connected.
package com.android.tools.idea.adb;

import com.android.ddmlib.AndroidDebugBridge;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class AdbService {
    private static final AdbService INSTANCE = new AdbService();

    public static AdbService getInstance() {
        return INSTANCE;
    }

    public synchronized Future<AndroidDebugBridge> getDebugBridge(File adb) {
        return CompletableFuture.supplyAsync(() -> {
            AndroidDebugBridge.init(false);
            AndroidDebugBridge bridge = AndroidDebugBridge.createBridge(adb.getPath(), false);
            for (int i = 0; bridge != null && !bridge.isConnected() && i < 50; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return bridge;
        });
    }
}
