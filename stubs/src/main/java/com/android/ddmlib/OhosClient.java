// Stand-in for the ddmlib fork's client of an OpenHarmony-style app process on a device (ddmlib itself is served):
// the device it runs on and its process data. No device bridge runs here, so only code that has a process makes one;
// the fork's device lists the clients of its app processes, which here are those made for it.
package com.android.ddmlib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OhosClient {
  private static final Map<IDevice, List<OhosClient>> CLIENTS = new WeakHashMap<>();

  private final IDevice myDevice;
  private final OhosClientData myClientData;

  public OhosClient(IDevice device, OhosClientData clientData) {
    myDevice = device;
    myClientData = clientData;
    synchronized (CLIENTS) {
      CLIENTS.computeIfAbsent(device, key -> new ArrayList<>()).add(this);
    }
  }

  /** The clients of the device's app processes (the fork's IDevice.getOhosClients). */
  public static OhosClient[] getOhosClients(IDevice device) {
    synchronized (CLIENTS) {
      return CLIENTS.getOrDefault(device, List.of()).toArray(new OhosClient[0]);
    }
  }

  public IDevice getDevice() {
    return myDevice;
  }

  public OhosClientData getClientData() {
    return myClientData;
  }
}
