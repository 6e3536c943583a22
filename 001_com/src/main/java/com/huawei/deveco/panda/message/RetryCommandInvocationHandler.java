package com.huawei.deveco.panda.message;

import com.github.kklisura.cdt.services.exceptions.ChromeDevToolsInvocationException;
import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException;
import com.github.kklisura.cdt.services.invocation.CommandInvocationHandler;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Method;

/**
 * Runs the DevTools commands of the debugger's service: a command that fails while the connection holds (the engine
 * did not answer in time, say) is sent again, up to {@link #MAX_ATTEMPTS} times; a lost connection fails at once.
 * Event subscriptions are not commands and go straight through.
 */
public class RetryCommandInvocationHandler extends CommandInvocationHandler {
    private static final Logger LOG = Logger.getInstance(RetryCommandInvocationHandler.class);

    private static final int MAX_ATTEMPTS = 3;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (isEventSubscription(method)) {
            return super.invoke(proxy, method, args);
        }
        for (int attempt = 1; ; attempt++) {
            try {
                return super.invoke(proxy, method, args);
            } catch (ChromeDevToolsInvocationException e) {
                if (attempt >= MAX_ATTEMPTS || e.getCause() instanceof WebSocketServiceException) {
                    throw e;
                }
                LOG.info("retrying " + method.getName() + ": " + e.getMessage());
            }
        }
    }
}
