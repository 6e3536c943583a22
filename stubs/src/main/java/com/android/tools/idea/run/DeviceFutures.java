// Stand-in for the Android plug-in's devices a launch targets, each with the future of its launched device.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the given list; forDevices wraps connected devices, and get gathers each one's
 * launched-device future in order.
 */
public class DeviceFutures {
  @NotNull private final List<AndroidDevice> myDevices;

  public DeviceFutures(@NotNull List<AndroidDevice> devices) {
    myDevices = new ArrayList<>(devices);
  }

  @NotNull
  public static DeviceFutures forDevices(@NotNull Iterable<IDevice> devices) {
    List<AndroidDevice> list = new ArrayList<>();
    for (IDevice device : devices) {
      list.add(new ConnectedAndroidDevice(device, null));
    }
    return new DeviceFutures(list);
  }

  @NotNull
  public List<AndroidDevice> getDevices() {
    return myDevices;
  }

  @NotNull
  public List<ListenableFuture<IDevice>> get() {
    List<ListenableFuture<IDevice>> futures = new ArrayList<>();
    for (AndroidDevice device : myDevices) {
      futures.add(device.getLaunchedDevice());
    }
    return futures;
  }
}
