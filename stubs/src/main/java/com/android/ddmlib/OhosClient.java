// Stand-in for the ddmlib fork's client of an OpenHarmony-style app process on a device (ddmlib itself is served):
// the device it runs on and its process data. No device bridge runs here, so only code that has a process makes one.
package com.android.ddmlib;

public class OhosClient {
  private final IDevice myDevice;
  private final OhosClientData myClientData;

  public OhosClient(IDevice device, OhosClientData clientData) {
    myDevice = device;
    myClientData = clientData;
  }

  public IDevice getDevice() {
    return myDevice;
  }

  public OhosClientData getClientData() {
    return myClientData;
  }
}
