package com.huawei.profiler.core.device;

import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.profiler.core.utils.DataConstants;
import com.huawei.profiler.core.utils.LogPrinter;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Optional;

/**
 * device port forward.
 */
public final class DeviceForwardPort {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(DeviceForwardPort.class);
    private static final String F_PORT = "fport tcp:";
    private static final String DEFAULT_PORT = " tcp:50051";

    private DeviceForwardPort() {
    }

    /**
     * device port forward, forward a random local port to the device's port 50051.
     *
     * @param deviceId    devices that need to be forwarded by port
     * @param clientOptional client
     * @return forward port, 0 if forwarding failed
     */
    public static int forwardDevicePort(String deviceId, Optional<Client> clientOptional) {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("forwardDevicePort");
        }
        // Returns 0 without sending any command when no client is available.
        if (clientOptional.isEmpty()){
            LOGGER.error("client Optional is empty, deviceId is {}", deviceId);
            return 0;
        }
        // The counter runs from 0 to 3 inclusive, so there are up to four attempts, each with a
        // freshly drawn local port.
        for (int count = 0; count <= 3; count++) {
            final int forward = getForwardPort();
            // The command reads, for example, "fport tcp:12345 tcp:50051", mapping local port
            // 12345 to device port 50051.
            String result = clientOptional.get().sendSyncCommand(
                    F_PORT + forward + DEFAULT_PORT, 10000);
            LOGGER.info("deviceId is {}, fport command is {}, result is {}, count is {}", deviceId,
                    F_PORT + forward + DEFAULT_PORT, result, count);
            // Only a reply containing "OK" counts as success; any other reply moves on to the next
            // attempt.
            if (result.contains("OK")) {
                return forward;
            }
        }
        return 0;
    }

    /**
     * get forward port
     *
     * @return forward port
     */
    public static int getForwardPort() {
        if (DataConstants.IS_INFO_ENABLED) {
            LOGGER.info("getForwardPort");
        }
        final int forwardPortRandom = 55535;
        final int forwardPortConstant = 10000;
        try {
            final SecureRandom secureRandom = SecureRandom.getInstanceStrong();
            // nextInt(55535) yields 0 to 55534, so the port falls in the range 10000 to 65534.
            return secureRandom.nextInt(forwardPortRandom) + forwardPortConstant;
        } catch (NoSuchAlgorithmException exception) {
            if (DataConstants.IS_ERROR_ENABLED) {
                LOGGER.error("create Random NoSuchAlgorithmException ", exception.getMessage());
            }
            // Draws again with the default secure random generator.
            return new SecureRandom().nextInt(forwardPortRandom) + forwardPortConstant;
        }
    }
}
