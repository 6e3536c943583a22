// Stand-in for the ddmlib fork's data of an app process: its process id, package name and description (the device
// stand-in's apps report no ABI and no user).
package com.android.ddmlib;

public class OhosClientData {
  private final int myPid;
  private final String myPackageName;
  private final String myClientDescription;

  public OhosClientData(int pid, String packageName, String clientDescription) {
    myPid = pid;
    myPackageName = packageName;
    myClientDescription = clientDescription;
  }

  public int getPid() {
    return myPid;
  }

  public String getPackageName() {
    return myPackageName;
  }

  public String getClientDescription() {
    return myClientDescription;
  }

  public String getAbi() {
    return null;
  }

  public boolean isValidUserId() {
    return false;
  }

  public int getUserId() {
    return 0;
  }
}
