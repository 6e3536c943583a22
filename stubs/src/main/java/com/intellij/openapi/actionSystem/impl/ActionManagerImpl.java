/*
 * Stand-in for the host's action manager implementation (the one the host runs): the registered group of an id, as
 * a plug-in's code that adds actions to the host's groups asks for it.
 */
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ActionManagerEx;

public class ActionManagerImpl extends ActionManagerEx {
    /** The registered group of the id, or null when there is none (or it is not a group actions are added to). */
    public DefaultActionGroup getParentGroup(String groupId, String actionName, IdeaPluginDescriptor plugin) {
        AnAction group = getAction(groupId);
        return group instanceof DefaultActionGroup ? (DefaultActionGroup) group : null;
    }
}
