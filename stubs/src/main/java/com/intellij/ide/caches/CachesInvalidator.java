// Stand-in for the host's CachesInvalidator: an extension whose invalidateCaches() the host calls on "Invalidate Caches".
package com.intellij.ide.caches;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class CachesInvalidator {
    public static final ExtensionPointName<CachesInvalidator> EP_NAME =
            ExtensionPointName.create("com.intellij.cachesInvalidator");

    public abstract void invalidateCaches();
}
