/*
 * Callback receiving a config directory, published through NpmChangeTopic's topic.
 */
package com.huawei.deveco.common.message.npm;

public interface NpmChangeListener {
    void actionPerformed(String configDir);
}
