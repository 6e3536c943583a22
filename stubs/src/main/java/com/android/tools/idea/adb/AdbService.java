// Stand-in for the Android plug-in's application service that starts the device bridge for a bridge executable
// (here hdc): it creates ddmlib's bridge on that program, once, with its app processes (clients, as debuggers find
// them), and hands it over when it is connected and still the one ddmlib runs.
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
            AndroidDebugBridge bridge = null;
            // a bridge that ddmlib was terminated under while it started (a new SDK told of meanwhile) is started anew;
            // ddmlib's terminate waits until the bridge is made, so it never falls between the start of its monitor
            // and the bridge (which would leave a bridge that sees no app process)
            for (int attempt = 0; attempt < 3 && (bridge == null || AndroidDebugBridge.getBridge() != bridge); attempt++) {
                synchronized (AndroidDebugBridge.class) {
                    AndroidDebugBridge.initIfNeeded(true);
                    bridge = AndroidDebugBridge.createBridge(adb.getPath(), false);
                }
                for (int i = 0; bridge != null && !bridge.isConnected() && i < 50; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return bridge;
                    }
                }
            }
            return bridge;
        });
    }
}
