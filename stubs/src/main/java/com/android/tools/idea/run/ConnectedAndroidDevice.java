// Stand-in for the Android plug-in's connected device: a device of the device bridge, named by its model or serial.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectedAndroidDevice implements AndroidDevice {
  @NotNull private final IDevice myDevice;

  /**
   * avdInfos is ignored in this stub, so an emulator gets its model or serial as its name, never a
   * matching AVD's name.
   */
  public ConnectedAndroidDevice(@NotNull IDevice device, @Nullable List<?> avdInfos) {
    myDevice = device;
  }

  @NotNull
  public IDevice getDevice() {
    return myDevice;
  }

  @Override
  public boolean isRunning() {
    return true;
  }

  @Override
  public boolean isVirtual() {
    return myDevice.isEmulator();
  }

  @NotNull
  @Override
  public String getSerial() {
    return myDevice.getSerialNumber();
  }

  @NotNull
  @Override
  public String getName() {
    String model = myDevice.getProperty(IDevice.PROP_DEVICE_MODEL);
    return model == null || model.isEmpty() ? myDevice.getSerialNumber() : model;
  }

  @NotNull
  @Override
  public ListenableFuture<IDevice> getLaunchedDevice() {
    return Futures.immediateFuture(myDevice);
  }
}
