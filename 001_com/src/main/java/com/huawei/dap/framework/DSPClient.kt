/*
 * Client end of a Debug Adapter Protocol session over the given streams. Construction starts an
 * lsp4j client launcher on a cached thread pool with an optional message tracer hook and exposes
 * the remote server proxy. initialize sends the initialize request, stores the returned
 * capabilities, then sends launch. Stopped and terminated events are logged and forwarded through
 * a multicaster to registered listeners, and the socket is kept so the owner can close it.
 */
package com.huawei.dap.framework

import com.huawei.dap.service.DebugCapabilitiesManager
import com.huawei.dap.util.MulticasterUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.MessageConsumer
import org.eclipse.lsp4j.jsonrpc.messages.Message
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.Future

class DSPClient(
    private val myInputStream: InputStream, //输入流
    private val myOutputStream: OutputStream, //输出流
    private val myInitArgs: InitializeRequestArguments,  //用于initialize的请求
    private val myLauncherParams: Map<String, Any>, //用于launch的请求
    private val socketClient: Socket,
    private val isTraceMessage: Boolean = true,
) : IDebugProtocolClient, IDPClientMulticaster {

    private val LOG = Logger.getInstance(DSPClient::class.java);


    /**
     * Completes when the launcher's listening loop stops, such as when the input stream ends.
     */
    private val debugProtocolFuture: Future<Void>;

    val debugProtocolServer: IDebugProtocolServer;

    val debugProtocolLauncher: Launcher<IDebugProtocolServer>

    /**
     * Read on every wrapped message, so it can be set after construction; it is only called when
     * isTraceMessage is true.
     */
    var messageTracer: ((Message) -> Unit)? = null;

    var capabilities: Capabilities? = null;

    /**
     * Thread id from the last stop whose reason ends with entry; it stays 1 until such a stop
     * carries a thread id.
     */
    var threadid: Int = 1;

    //存储listener
    override val listeners: MutableList<IDebugProtocolClient> = mutableListOf();

    override val multicaster: IDebugProtocolClient;

    init {
        //创建线程池
        val pool = Executors.newCachedThreadPool();
        //创建debug protocol Launcher
        debugProtocolLauncher = DSPLauncher.createClientLauncher(
            this,
            myInputStream,
            myOutputStream,
            pool,
        ) {
            // The tracer runs first, then the same message is passed on unchanged to the wrapped
            // consumer.
            MessageConsumer { jsonRpcMessage ->
                //是否跟踪DSP消息的逻辑
                if (isTraceMessage) {
                    messageTracer?.also { it(jsonRpcMessage) };
                }
                //将接受到的消息传递
                it.consume(jsonRpcMessage);
            }
        }
        //启动监听
        debugProtocolFuture = debugProtocolLauncher.startListening();
        //获取远程代理对象
        debugProtocolServer = debugProtocolLauncher.remoteProxy;
        //初始化消息广播器
        multicaster = MulticasterUtil.createMulticaster(this);
    }

    val adapterID: String get() = myInitArgs.adapterID;


    //初始化
    fun initialize(project: Project): CompletableFuture<Void> {
        LOG.info(myInitArgs.toString())
        // Capabilities are merged into the project-wide manager before being stored here. A
        // failure in initialize, the merge or launch is only logged, and the returned future
        // completes with null, so completion alone does not show success.
        return debugProtocolServer.initialize(myInitArgs)
            .thenCompose {
                DebugCapabilitiesManager.getInstance().mergeCapabilities(project, it)
                capabilities = it;
                LOG.info(myLauncherParams.toString())
                debugProtocolServer.launch(myLauncherParams)
            }.exceptionally {
                //吞掉exception
                LOG.warn(it);
                null
            }
    }

    //initialize, 但不merge註冊到平台capability
    fun initialize(): CompletableFuture<Void> {
        LOG.info(myInitArgs.toString())
        // Same initialize-then-launch chain as the project overload, without the merge step.
        return debugProtocolServer.initialize(myInitArgs)
            .thenCompose {
                capabilities = it;
                LOG.info(myLauncherParams.toString())
                debugProtocolServer.launch(myLauncherParams)
            }.exceptionally {
                //吞掉exception
                LOG.warn(it);
                null
            }
    }

    override fun initialized() {
        // The initialized event is passed on as a synthetic stopped event with reason entry, so
        // listeners treat it as a stop. Its threadId is unset, so threadid keeps its current
        // value.
        LOG.info("receive initialized event")
        val args = StoppedEventArguments();
        args.reason = "entry"
        stopped(args)
    }

    //对于debug event需要额外处理
    override fun stopped(args: StoppedEventArguments) {
        val reason = args.reason;
        //预先记录entry函数内的threadid
        if (reason.endsWith("entry")) {
            if (args.threadId != null) {
                threadid = args.threadId;
            }
        }
        LOG.info(args.toString())
        if (multicaster != null) multicaster.stopped(args)
    }

    override fun terminated(args: TerminatedEventArguments?) {
        LOG.info(args.toString())
        if (multicaster != null) multicaster.terminated(args);
    }

    override fun addListener(listener: IDebugProtocolClient) {
        listeners.add(listener)
    }

    override fun removeListener(listener: IDebugProtocolClient) {
        listeners.remove(listener)
    }

    /**
     * Closing the socket also closes the input and output streams the launcher reads and writes.
     */
    fun closeSocketClient() = socketClient.close();

}
