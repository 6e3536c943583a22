/*
 * Callback receiving an install path, published through NodeJsChangeTopic's topic.
 */
package com.huawei.deveco.common.message.nodejs;

public interface NodeJsChangeListener {
    void actionPerformed(String installPath);
}
