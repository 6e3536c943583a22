package com.huawei.deveco.common.message.supervisual;

import com.intellij.util.messages.Topic;

/*
 * A class to define convert topic, the subscribers can listen for convert code event.
 */
public class CodeConvertTopic {
    /**
     * Publishers and subscribers must share this instance to exchange convert events.
     */
    public static final Topic<CodeConvertListener> TOPIC = new Topic<>("Convert code", CodeConvertListener.class);
}
