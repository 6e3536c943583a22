// Stand-in for the host's connection of the Java debugger to a remote virtual machine: socket or shared memory, the
// host and address, and whether the debugger listens (server mode) or attaches.
package com.intellij.execution.configurations;

public class RemoteConnection {
  private final boolean myUseSockets;
  private final String myHostName;
  private final String myAddress;
  private final boolean myServerMode;

  public RemoteConnection(boolean useSockets, String hostName, String address, boolean serverMode) {
    myUseSockets = useSockets;
    myHostName = hostName;
    myAddress = address;
    myServerMode = serverMode;
  }

  public boolean isUseSockets() {
    return myUseSockets;
  }

  public String getDebuggerHostName() {
    return myHostName;
  }

  public String getDebuggerAddress() {
    return myAddress;
  }

  /** The address of the remote machine's side (the same address here). */
  public String getApplicationAddress() {
    return myAddress;
  }

  public boolean isServerMode() {
    return myServerMode;
  }
}
