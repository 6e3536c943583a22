// Stand-in for the Android plug-in's order of devices in a picker: running before not running, then by name.
package com.android.tools.idea.run;

import java.util.Comparator;

public class AndroidDeviceComparator implements Comparator<AndroidDevice> {
  @Override
  public int compare(AndroidDevice first, AndroidDevice second) {
    if (first.isRunning() != second.isRunning()) {
      return first.isRunning() ? -1 : 1;
    }
    return first.getName().compareToIgnoreCase(second.getName());
  }
}
