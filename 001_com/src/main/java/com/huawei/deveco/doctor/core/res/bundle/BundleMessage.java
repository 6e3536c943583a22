/*
 * Looks up a localized message by key, filling in the given parameters.
 */
package com.huawei.deveco.doctor.core.res.bundle;

public interface BundleMessage {

    String getMessage(String key, Object... params);

}
