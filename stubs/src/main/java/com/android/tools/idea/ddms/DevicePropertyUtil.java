// Stand-in for the Android plug-in's reading of a device's shown properties: the model, from the device's property.
package com.android.tools.idea.ddms;

import com.android.ddmlib.IDevice;

public class DevicePropertyUtil {
    public static String getModel(IDevice device, String unknown) {
        String model = device.getProperty(IDevice.PROP_DEVICE_MODEL);
        return model == null || model.isEmpty() ? unknown : model;
    }
}
