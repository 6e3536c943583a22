/*
 * Forwards a local TCP port to the debugged process's abstract Unix socket on the device so a
 * Panda debugger can connect, and removes that forward on dispose. The socket name is the client's
 * process id followed by "PandaDebugger", and createForward and dispose must build the same name
 * so that the removal matches the forward that was made.
 */
package com.huawei.hos.panda;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.TimeoutException;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.hos.HosCppClient;
import com.huawei.ohos.panda.PandaDebugHandlerBase;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

/**
 * The PandaDebugHandler for HOS
 *
 */
public class HosPandaDebugHandler extends PandaDebugHandlerBase {
    private static final Logger LOGGER = Logger.getInstance(HosPandaDebugHandler.class);

    /**
     * Supplies both the device whose ports are forwarded and the process id that names the remote
     * socket.
     */
    private HosCppClient client;

    /**
     * Set the client variable
     *
     * @param hosCppClient the HosCppClient
     *
     */
    public HosPandaDebugHandler(HosCppClient hosCppClient) {
        client = hosCppClient;
    }

    /**
     * Create the TCP forward
     */
    protected void createForward() {
        try {
            client.getMyDevice().createForward(pandaDebuggerServerPort,
                                               client.getPid() + "PandaDebugger",
                                               IDevice.DeviceUnixSocketNamespace.ABSTRACT);
        } catch (TimeoutException | AdbCommandRejectedException | IOException e) {
            // A failed forward is rethrown unchecked, so the caller cannot go on as if a port
            // mapping existed.
            throw CodeCheckByPassUtils.createRuntimeException(ExceptionUtils.getNonNullMsg(e));
        }
    }

    /**
     * Free resources
     */
    @Override
    public void dispose() {
        super.dispose();
        try {
            client.getMyDevice().removeForward(pandaDebuggerServerPort,
                                               client.getPid() + "PandaDebugger",
                                               IDevice.DeviceUnixSocketNamespace.ABSTRACT);
        } catch (TimeoutException | AdbCommandRejectedException | IOException e) {
            // Here the error is only logged, so a device that has already gone away does not stop
            // disposal, and the base cleanup above has already run.
            LOGGER.warn(CodeCheckByPassUtils.createRuntimeException(ExceptionUtils.getNonNullMsg(e)));
        }
    }
}
