/*
 * Stand-in for the IDE's PlatformDataKeys.
 */
package com.intellij.openapi.actionSystem;

import java.awt.Component;

public class PlatformDataKeys extends CommonDataKeys {
    public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
}
