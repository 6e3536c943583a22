package com.huawei.deveco.doctor.hos.ide.res.bundle;

import com.huawei.deveco.doctor.ide.res.bundle.CommonIdeBundleMessage;

import org.jetbrains.annotations.PropertyKey;

/**
 * hos sdk common bundle for ide
 */
public class HosDoctorIdeBundle extends CommonIdeBundleMessage {
    private static final String BUNDLE_NAME = "messages.HosDoctorIdeMessage";

    /**
     * The constructor is private, so all lookups go through this single instance.
     */
    private static final HosDoctorIdeBundle INSTANCE = new HosDoctorIdeBundle();

    private HosDoctorIdeBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * Get message
     *
     * @param key message key
     * @param params message params
     * @return message value
     */
    public static String message(
            @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
            Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
