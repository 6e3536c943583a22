// Stand-in for the coroutine scope the host hands to a project's services that ask for one in their constructor
// (the core's Java PSI facade does): work on the default dispatcher, under one job of the project.
package com.intellij.openapi.project.impl;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public class ProjectCoroutineScope implements CoroutineScope {
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

    @Override
    public CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }
}
