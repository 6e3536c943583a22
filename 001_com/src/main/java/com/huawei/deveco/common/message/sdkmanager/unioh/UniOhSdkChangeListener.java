package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.intellij.util.messages.Topic;

/*
* Uni OHOS SDK change listener.
*/
public interface UniOhSdkChangeListener {
    /**
     * Unlike the other SDK topics, this listener does not extend a base interface; it receives the
     * component name.
     */
    Topic<UniOhSdkChangeListener> TOPIC = new Topic<>("Uni OHOS SDK Change", UniOhSdkChangeListener.class);

    /**
     * action performed in listener.
     *
     * @param component base.
     */
    void actionPerformed(String component);
}
