package com.huawei.dap.util;

import com.huawei.dap.framework.IDPClientMulticaster;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Objects;

import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;

public class MulticasterUtil {
    /**
     * Entries are logged under the IDPClientMulticaster category, not this class.
     */
    private static final Logger LOG = Logger.getInstance(IDPClientMulticaster.class);

    /**
     * Create multicaster proxy client for the interface.
     *
     * @param multicaster multicaster
     * @return proxy client
     */
    public static IDebugProtocolClient createMulticaster(IDPClientMulticaster multicaster) {
        Class<?> adapterClass = IDebugProtocolClient.class;
        Object debugProtocolClient =
            Proxy.newProxyInstance(Objects.requireNonNull(adapterClass.getClassLoader()),
                new Class[]{adapterClass}, (object, method, params) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return "equals".equals(method.getName()) ? (Object) (object == params[0])
                            : "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(object)
                            : adapterClass.getName() + "@" + Integer.toHexString(System.identityHashCode(object));
                    }
                    // Forwards each interface call to every listener in list order. A listener that throws
                    // skips the rest, and its exception reaches the caller wrapped, because the
                    // interface declares no checked exceptions.
                    for (IDebugProtocolClient listener : multicaster.getListeners()) {
                        method.invoke(listener, params);
                    }
                    // Callers always receive null, even from methods that declare a return value.
                    return null;
                });

        if (debugProtocolClient instanceof IDebugProtocolClient) {
            return (IDebugProtocolClient) debugProtocolClient;
        }

        return null;
    }

    private static Boolean isCanceledException(Exception exception) {
        return exception instanceof InvocationTargetException
            && (exception.getCause() instanceof ProcessCanceledException);
    }
}
