/*
 * Creates a Chrome DevTools protocol client for a WebSocket URL and exposes its Debugger and
 * Runtime domains. Construction creates the WebSocket service immediately, and it logs and then
 * rethrows any WebSocket failure. listenToDevtoolsEvent subscribes one observer to nine debugger,
 * runtime and console events and keeps every subscription, so dispose can unsubscribe them all
 * before it closes the service. Calls on the domains go through proxies built in create, and these
 * route commands to a shared RetryCommandInvocationHandler bound to the service.
 */
package com.huawei.deveco.panda.message;

import com.github.kklisura.cdt.protocol.commands.Debugger;
import com.github.kklisura.cdt.protocol.support.types.EventListener;
import com.github.kklisura.cdt.services.ChromeDevToolsService;
import com.github.kklisura.cdt.services.WebSocketService;
import com.github.kklisura.cdt.services.config.ChromeDevToolsServiceConfiguration;
import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException;
import com.github.kklisura.cdt.services.factory.WebSocketServiceFactory;
import com.github.kklisura.cdt.services.impl.ChromeDevToolsServiceImpl;
import com.github.kklisura.cdt.services.impl.WebSocketServiceImpl;
import com.github.kklisura.cdt.services.utils.ProxyUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ws service wrapper
 */
public class DevToolsServiceWrapper implements Disposable {
    private static final Logger LOG = Logger.getInstance(DevToolsServiceWrapper.class);

    /**
     * The default read timeout used by the one-argument constructor; it is passed unchanged to the
     * service configuration.
     */
    private static final int WS_SEND_TIMEOUT = 10;

    private ChromeDevToolsService service;
    /**
     * Holds the subscriptions made by listenToDevtoolsEvent. Calling that method twice adds a
     * second set, so the observer then receives each event twice.
     */
    private List<EventListener> eventListenerList = new ArrayList<>();

    /**
     * create wrapper object
     *
     * @param wsUrl ws
     * @throws WebSocketServiceException error
     */
    public DevToolsServiceWrapper(String wsUrl) throws WebSocketServiceException {
        this(wsUrl, WS_SEND_TIMEOUT);
    }

    /**
     * create wrapper object
     *
     * @param wsUrl   ws
     * @param timeout timeout
     * @throws WebSocketServiceException error
     */
    public DevToolsServiceWrapper(String wsUrl, int timeout) throws WebSocketServiceException {
        try {
            this.service = create(wsUrl, timeout);
        } catch (WebSocketServiceException e) {
            LOG.error("create websocket proxy object failed, url: " + wsUrl + " timeout: " + timeout + " detail:", e);
            throw e;
        }
    }

    /**
     * getter
     *
     * @return service
     */
    public ChromeDevToolsService getService() {
        return service;
    }

    /**
     * getter
     *
     * @return debugger
     */
    public Debugger getDebugger() {
        // Each call asks the service for the domain, and the caching proxy built in create returns
        // the same domain proxy every time.
        return service.getDebugger();
    }

    /**
     * getter
     *
     * @return runtime
     */
    public com.github.kklisura.cdt.protocol.commands.Runtime getRuntime() {
        return service.getRuntime();
    }

    /**
     * 注册所有事件，会接收到panda接口返回事件
     *
     * @param observer 接受返回数据
     */
    public void listenToDevtoolsEvent(DevtoolsEventSubject observer) {
        this.eventListenerList.add(service.getDebugger().onBreakpointResolved(observer::onBreakpointResolved));
        this.eventListenerList.add(service.getDebugger().onPaused(observer::onPaused));
        this.eventListenerList.add(service.getDebugger().onResumed(observer::onResumed));
        this.eventListenerList.add(service.getDebugger().onScriptFailedToParse(observer::onScriptFailedToParse));
        this.eventListenerList.add(service.getDebugger().onScriptParsed(observer::onScriptParsed));
        this.eventListenerList
            .add(service.getRuntime().onExecutionContextDestroyed(observer::onExecutionContextDestroyed));
        this.eventListenerList.add(service.getRuntime().onConsoleAPICalled(observer::onConsoleAPICalled));
        this.eventListenerList.add(service.getConsole().onMessageAdded(observer::onMessageAdded));
        this.eventListenerList.add(service.getDebugger().onNativeCalling(observer::onNativeCalling));
    }

    @Override
    public void dispose() {
        eventListenerList.forEach(com.github.kklisura.cdt.protocol.support.types.EventListener::unsubscribe);
        // Unsubscribing first stops observer callbacks before the service shuts down; the listener
        // list itself is not cleared.
        service.close();
    }

    private static ChromeDevToolsService create(String webSocketDebuggerUrl, int readTimeout)
        throws WebSocketServiceException {
        // The factory only builds a WebSocketServiceImpl for the URI. A malformed URL makes
        // URI.create throw IllegalArgumentException, which is not a WebSocketServiceException.
        WebSocketServiceFactory webSocketServiceFactory = (url) -> {
            return WebSocketServiceImpl.create(URI.create(url));
        };
        WebSocketService webSocketService = webSocketServiceFactory.createWebSocketService(webSocketDebuggerUrl);
        ChromeDevToolsServiceConfiguration configuration = new ChromeDevToolsServiceConfiguration();
        configuration.setReadTimeout(readTimeout);
        RetryCommandInvocationHandler chromeDevToolsServiceInvocationHandler = new RetryCommandInvocationHandler();
        Map<Method, Object> commandsCache = new ConcurrentHashMap<>();
        // The abstract service class is created through a proxy whose abstract methods, the domain
        // getters, are answered by the lambda. Each Method is mapped once in commandsCache to a
        // proxy of its return type, and that proxy sends commands through the shared handler.
        ChromeDevToolsServiceImpl chromeDevToolsService = ProxyUtils.createProxyFromAbstract(
            ChromeDevToolsServiceImpl.class,
            new Class[] {WebSocketService.class, ChromeDevToolsServiceConfiguration.class},
            new Object[] {webSocketService, configuration}, (unused, method, args) -> {
                return commandsCache.computeIfAbsent(method, key -> {
                    Class<?> returnType = key.getReturnType();
                    return ProxyUtils.createProxy(returnType, chromeDevToolsServiceInvocationHandler);
                });
            });
        // The handler and the service refer to each other, so the handler can be given the service
        // only after the proxy is built, and this must happen before any command is sent.
        chromeDevToolsServiceInvocationHandler.setChromeDevToolsService(chromeDevToolsService);
        return chromeDevToolsService;
    }
}
