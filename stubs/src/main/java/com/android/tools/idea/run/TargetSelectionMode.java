// Stand-in for the Android plug-in's ways a run configuration picks its target devices.
package com.android.tools.idea.run;

public enum TargetSelectionMode {
  SHOW_DIALOG, DEVICE_AND_SNAPSHOT_COMBO_BOX, EMULATOR, USB_DEVICE, FIREBASE_DEVICE_MATRIX
}
