package com.huawei.ace.lsp.extensions.client;

import com.intellij.util.messages.Topic;

import java.util.EventListener;

public interface CodeCompletionSettingListener extends EventListener {
    // Set up the topic for messages as a CodeCompletionSettingListener 
    Topic<CodeCompletionSettingListener> TOPIC = 
            new Topic<>(CodeCompletionSettingListener.class);
          
    /**
     * Called on every subscriber of TOPIC when completion settings change; it carries no
     * arguments, so listeners must re-read the settings themselves.
     */
    void completionSettingChanged(); 
  }
