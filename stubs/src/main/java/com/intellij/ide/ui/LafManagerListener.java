/*
 * Stand-in for the IDE's LafManagerListener: told when the look and feel changes (the stand-in host never changes it).
 */
package com.intellij.ide.ui;

import com.intellij.util.messages.Topic;

public interface LafManagerListener {
    Topic<LafManagerListener> TOPIC = new Topic<>("LookAndFeel", LafManagerListener.class);

    void lookAndFeelChanged(LafManager source);
}
