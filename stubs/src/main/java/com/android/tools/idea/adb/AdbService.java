// Stand-in for the Android plug-in's application service that starts the device bridge for a bridge executable
// (here hdc): it creates ddmlib's bridge on that program, once, with its app processes (clients, as debuggers find
// them), and hands it over when it is connected.
package com.android.tools.idea.adb;

import com.android.ddmlib.AndroidDebugBridge;

import java.io.File;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.concurrent.ForkJoinPool;

public class AdbService {
    private static final AdbService INSTANCE = new AdbService();

    public static AdbService getInstance() {
        return INSTANCE;
    }

    public synchronized ListenableFuture<AndroidDebugBridge> getDebugBridge(File adb) {
        return MoreExecutors.listeningDecorator(ForkJoinPool.commonPool()).submit(() -> {
            AndroidDebugBridge.initIfNeeded(true);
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
