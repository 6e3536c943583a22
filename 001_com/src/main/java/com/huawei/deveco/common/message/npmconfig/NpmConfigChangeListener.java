/*
 * Callback receiving a config directory, published through NpmConfigChangeTopic's topic.
 */
package com.huawei.deveco.common.message.npmconfig;

public interface NpmConfigChangeListener {
    void actionPerformed(String configDir);
}
