package com.huawei.start;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.bitfun.utils.ConnectionMode;
import com.huawei.bitfun.utils.ThreadManager;
import com.huawei.protocol.CppDapToServerService;
import com.huawei.protocol.CppIDebugProtocolServer;

import java.io.File;
import java.util.Map;

/**
 * Builds the launcher of a C/C++ debug adapter's connection.
 */
public class CppDapConnectionUtils {
    private static final String LIBRARY_PATH = "LD_LIBRARY_PATH";

    /**
     * A launcher that starts the adapter at serverPath and speaks to it over its standard input and output.
     *
     * @param debuggerType the kind of adapter
     * @param serverPath the adapter's executable
     * @param dynamicLibPath a folder of the libraries the adapter loads, put first on its library path; may be null
     * @return the launcher, with its own threads
     */
    public static DapConnectionLauncher<DapFromServerService, CppIDebugProtocolServer, CppDapToServerService>
        createDapConnectionLauncher(CppDebuggerType debuggerType, String serverPath, String dynamicLibPath) {
        ThreadManager threadManager = new ThreadManager();
        return new DapConnectionLauncher<DapFromServerService, CppIDebugProtocolServer, CppDapToServerService>()
            .serverExecPath(serverPath)
            .connectionMode(ConnectionMode.STD)
            .threadManager(threadManager)
            .toRemoteLsp4jInterfaceClass(CppIDebugProtocolServer.class)
            .fromRemoteService(new DapFromServerService(threadManager.createSingleThreadExecutor(
                debuggerType + "-events")))
            .interfaceWrapperFunction(server -> new CppDapToServerService(server,
                threadManager.createCachedThreadExecutor(debuggerType + "-requests")))
            .configureProcessBuilder(builder -> {
                if (dynamicLibPath != null) {
                    Map<String, String> env = builder.environment();
                    String old = env.get(LIBRARY_PATH);
                    env.put(LIBRARY_PATH, old == null ? dynamicLibPath : dynamicLibPath + File.pathSeparator + old);
                }
            });
    }
}
