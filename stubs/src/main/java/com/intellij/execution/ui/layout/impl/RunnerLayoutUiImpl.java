// Stand-in for the host's run/debug tab layout: only the key under which a content keeps its type.
package com.intellij.execution.ui.layout.impl;

import com.intellij.openapi.util.Key;

public final class RunnerLayoutUiImpl {
    public static final Key<String> CONTENT_TYPE = Key.create("ContentType");

    private RunnerLayoutUiImpl() {
    }
}
