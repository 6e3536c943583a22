// Stand-in for the ddmlib fork's data of an app process: its process id, package name and description.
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
}
