/*
 * Holds the fixed strings shared across the device manager. They name device-type categories,
 * emulator or device origins, single versus super device kinds, a "cross:" tag, a table column
 * title and two device form values.
 */
package com.huawei.tools.idea.hvdmanager;

@SuppressWarnings("DialogTitleCapitalization")
public class HvdConstants {
  /**
   * These values double as row keys in HvdDevicesTypeList, where they are passed to
   * Multilingual.message and matched against HvdIconPair codes.
   */
  public static final String DEVICE_TYPE_ALL = "All";
  public static final String DEVICE_TYPE_PHONE = "Phone";
  public static final String DEVICE_TYPE_TV = "TV";
  public static final String DEVICE_TYPE_PAD = "Tablet";
  public static final String DEVICE_TYPE_SMART_WATCH = "Wearable";
  public static final String DEVICE_TYPE_CAR_OS = "Car";
  public static final String DEVICE_TYPE_CUSTOM = "Custom";

  public static final String LOCAL_EMULATOR = "Local Emulator";
  public static final String REMOTE_EMULATOR = "Remote Emulator";
  public static final String REMOTE_DEVICE = "Remote Device";

  public static final String DEVICE_TYPE_SINGLE = "Single device";
  public static final String DEVICE_TYPE_SUPER = "Super device";

  public static final String CROSS_EMULATOR_TAG = "cross:";

  public static final String EMULATOR_TYPE_COLUMN_NAME = "Type";

  /**
   * The two device form values are uppercase, unlike the display-style strings above.
   */
  public static final String DEVICE_FORM_EMULATED = "EMULATED";
  public static final String DEVICE_FORM_PHYSICAL = "PHYSICAL";
}
