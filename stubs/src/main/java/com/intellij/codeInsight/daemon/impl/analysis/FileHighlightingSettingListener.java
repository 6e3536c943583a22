/*
 * Stand-in for the IDE's listener of a file's highlighting level, told on the project's bus when it changes.
 */
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiElement;
import com.intellij.util.messages.Topic;

public interface FileHighlightingSettingListener {
    Topic<FileHighlightingSettingListener> SETTING_CHANGE = new Topic<>(FileHighlightingSettingListener.class);

    void settingChanged(PsiElement root, Object setting);
}
