/*
 * Resolves core messages from the messages.DoctorCoreMessage bundle, whose reader is created once
 * on class load through the chosen factory.
 */
package com.huawei.deveco.doctor.core.res.bundle;

public class CoreMessageBundle {

    private static final BundleMessage INSTANCE =
            BundleMessageService.INSTANCE.getFactory().createBundleMessage("messages.DoctorCoreMessage");

    public static String message(String key, Object... params) {
        return INSTANCE.getMessage(key, params);
    }

}
