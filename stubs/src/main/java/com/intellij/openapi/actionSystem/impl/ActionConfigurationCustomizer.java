// Stand-in for the host's customizer of the registered actions (point com.intellij.actionConfigurationCustomizer):
// the start hands it the action manager once the plug-ins' actions are registered.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionManager;

public interface ActionConfigurationCustomizer {
    void customize(ActionManager actionManager);
}
