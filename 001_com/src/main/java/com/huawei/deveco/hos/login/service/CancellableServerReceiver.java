/*
 * Runs an embedded Jetty server that waits for one browser redirect carrying a login result and
 * hands that result to a thread blocked in waitForTemptoken. startServer must run first;
 * CallbackHandler then fills code, quiz and siteId under the shared lock and signals the
 * condition, while stop writes a cancellation so any waiter wakes. The waiting thread turns these
 * fields into a token string or an IOException.
 */
package com.huawei.deveco.hos.login.service;

import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.util.GrsAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * 实现服务端的开启和服务端的关闭 以及回调接受(Callback Process)
 */
public class CancellableServerReceiver {
    // 用户主动取消状态
    private static final String REQUEST_CANCELLED_STRING = "quit";

    // 回调锁
    final Lock lock = new ReentrantLock();

    // 供锁监管的用户响应返回参数对象 (用于回调锁监控条件)
    final Condition gotAuthorizationResponse = lock.newCondition();

    // 回调路径
    private static final String CALLBACK_PATH = "/callback";

    // 回调锁需要返回的参数
    String code, quiz, siteId;

    // 本地服务 host
    private static final String LOCALHOST = "localhost";

    // 服务所在的 host domain 地址
    private final String host;

    // 服务开启的端口
    private int port;

    // 服务对象
    private Server server;

    /**
     * Binds to localhost only; passing -1 as the port makes startServer pick a free one.
     */
    public CancellableServerReceiver(int localLoginPort) {
        this(LOCALHOST, localLoginPort);
    }

    /**
     * 构造方法
     *
     * @param host 主机地址
     * @param port 端口地址
     */
    CancellableServerReceiver(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * 自定义端口 随机端口 开启 server
     *
     * @throws IOException 服务启动失败时
     */
    public void startServer() throws IOException {
        // -1 表示使用随机空闲端口
        if (port == -1) {
            // Overwrites port, so a later startServer call reuses the chosen port rather than
            // picking a new one.
            port = getUnusedPort();
        }
        server = new Server(new InetSocketAddress(host, port));
        server.setHandler(new CallbackHandler());
        try {
            // Jetty's start declares a checked Exception, so it is wrapped to keep this method's
            // IOException contract.
            server.start();
        } catch (Exception e) {
            // 启动服务异常时
            throw new IOException(e);
        }
    }

    /**
     * 等待 回调锁返回 并截取正确值
     *
     * @return 返回的值
     * @throws IOException 用户取消或授权失败时
     */
    public String waitForTemptoken() throws IOException {
        lock.lock();
        try {
            // Loops because a callback carrying neither tempToken nor quit leaves both null, and
            // the waiter must sleep again rather than return.
            while (code == null && quiz == null) {
                // 无限等待authorized
                gotAuthorizationResponse.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }

        if (quiz == null) {
            // For /callback?tempToken=abc&siteId=7 this returns abc&siteId=7; a missing siteId
            // gives abc&siteId=null.
            return code + "&siteId=" + siteId;
        }

        // quit is both the parameter the handler reads and the value stop writes, so a user
        // cancel, a stop call and access_denied all end as Request Cancelled!; any other quiz
        // value is an authorization failure.
        if (quiz.equals(REQUEST_CANCELLED_STRING) || quiz.equals("access_denied")) {
            throw new IOException("Request Cancelled!");
        }

        throw new IOException("User authorization failed (" + quiz + ")");
    }

    /**
     * 关闭 server
     *
     * @throws IOException 关闭服务失败时
     */
    public void stop() throws IOException {
        if (server != null) {
            try {
                server.stop();
                lock.lock();
                try {
                    // Setting quiz to the cancel value and clearing code wakes a thread in
                    // waitForTemptoken so it throws instead of blocking after the server is gone.
                    quiz = REQUEST_CANCELLED_STRING;
                    code = null;
                    gotAuthorizationResponse.signal();
                    lock.unlock();
                    // Clearing the server makes a repeated stop call do nothing.
                    server = null;
                } catch (Throwable throwable) {
                    lock.unlock();
                    throw new IOException(throwable);
                }
            } catch (Exception exception) {
                throw new IOException(exception);
            }
        }
    }

    /**
     * 获取空闲端口
     *
     * @return 空闲端口号
     * @throws IOException 端口异常
     */
    private static int getUnusedPort() throws IOException {
        Socket socket = new Socket();
        // A null address lets the operating system pick an ephemeral port, read before the socket
        // closes.
        socket.bind(null);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    /**
     * 回调 Handler 客户端消息返回
     */
    class CallbackHandler extends AbstractHandler {
        // 用户成功登陆界面
        private static final String AUTH_SUCCESS_LANDING_PAGE = IdeProperties.getLoginWebDeveco("new.login.success.redirect");

        // 用户取消登陆界面
        private static final String AUTH_QUIT_LANDING_PAGE = GrsAddress.SPACE_INTRODUCE.getGrsAddress();

        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
            // 只处理回调路径的请求
            if (CALLBACK_PATH.equals(target)) {
                if (request instanceof Request) {
                    Request req = (Request) request;
                    req.setHandled(true);
                } else {
                    throw new IOException("Error Request instance");
                }

                lock.lock();
                try {
                    quiz = request.getParameter(REQUEST_CANCELLED_STRING);
                    code = request.getParameter("tempToken");
                    siteId = request.getParameter("siteId");
                    gotAuthorizationResponse.signal();
                    // Unlocking before the redirect lets the waiting thread proceed while the
                    // browser response is still being written.
                    lock.unlock();

                    // 重定向页面
                    response.sendRedirect(quiz == null ? AUTH_SUCCESS_LANDING_PAGE : AUTH_QUIT_LANDING_PAGE);
                    // 刷新响应
                    response.flushBuffer();
                } catch (Throwable throwable) {
                    // The failure may come before or after the unlock above, so the lock is
                    // released only if still held, avoiding IllegalMonitorStateException.
                    if (((ReentrantLock) lock).isHeldByCurrentThread()) {
                        lock.unlock();
                    }
                    throw new IOException(throwable);
                }
            }
        }
    }
}
