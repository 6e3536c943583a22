// Stand-in for the host's ConvertContextFactory (absent from intellij-core): the convert context
// of the DOM element a handler answers for.
package com.intellij.util.xml.impl;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;

public final class ConvertContextFactory {
    private ConvertContextFactory() {
    }

    public static ConvertContext createConvertContext(DomInvocationHandler handler) {
        return new ConvertContext() {
            @Override
            public DomElement getInvocationElement() {
                return handler.getProxy();
            }
        };
    }
}
