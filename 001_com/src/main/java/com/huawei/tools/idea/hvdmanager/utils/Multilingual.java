/*
 * Holds one lookup, built eagerly, from fixed English device-type labels to their localized text
 * from HvdBundle. The texts are resolved once, when the class initializes.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.huawei.utils.HvdBundle;

import java.util.HashMap;

/**
 * 将设备类型名称映射为当前语言的显示文本
 *
 */
public class Multilingual {
    private static final Multilingual INSTANCE;

    static {
        INSTANCE = new Multilingual();
    }

    private HashMap<String, String> language;

    private Multilingual() {
        language = new HashMap<>();
        language.put("Single device", HvdBundle.message("hvd.device.type.single"));
        language.put("All", HvdBundle.message("hvd.device.type.all"));
        language.put("Phone", HvdBundle.message("hvd.device.type.phone"));
        language.put("Tablet", HvdBundle.message("hvd.device.type.tablet"));
        language.put("TV", HvdBundle.message("hvd.device.type.tv"));
        language.put("Wearable", HvdBundle.message("hvd.device.type.wearable"));
        language.put("Car", HvdBundle.message("hvd.device.type.car"));
        language.put("Super device", HvdBundle.message("hvd.device.type.cross"));
    }

    /**
     * The lookup is exact and case-sensitive. Any key other than the eight listed labels, for
     * example "phone", returns null.
     */
    public static String message(String key) {
        return INSTANCE.language.get(key);
    }
}
