// Stand-in for the Android plug-in's reader of devices' logs, which hands each log line to the listeners of its
// device. No device bridge runs here, so no device's log is read: it keeps the listeners of each device.
package com.android.tools.idea.logcat;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.logcat.LogCatMessage;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

public final class AndroidLogcatService {
  private static final AndroidLogcatService INSTANCE = new AndroidLogcatService();

  private final Map<IDevice, List<LogcatListener>> myListeners = new ConcurrentHashMap<>();

  public interface LogcatListener {
    void onLogLineReceived(@NotNull LogCatMessage line);
  }

  @NotNull
  public static AndroidLogcatService getInstance() {
    return INSTANCE;
  }

  public void addListener(@NotNull IDevice device, @NotNull LogcatListener listener, boolean addOldLogs) {
    myListeners.computeIfAbsent(device, key -> new CopyOnWriteArrayList<>()).add(listener);
  }

  public void removeListener(@NotNull IDevice device, @NotNull LogcatListener listener) {
    List<LogcatListener> listeners = myListeners.get(device);
    if (listeners != null) {
      listeners.remove(listener);
    }
  }
}
