package com.huawei.deveco.hdclib.ohos.devices;

/**
 * Connection and status of a device as "hdc list targets -v" reports them, e.g. "USB" and
 * "Connected".
 */
public class DeviceState {
    private final String connection;

    private final String status;

    public DeviceState(String connection, String status) {
        this.connection = connection;
        this.status = status;
    }

    /**
     * Connection type: USB, TCP or UART.
     *
     * @return connection type
     */
    public String getConnection() {
        return connection;
    }

    /**
     * Status: Connected, Offline or Unauthorized.
     *
     * @return status
     */
    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeviceState && ((DeviceState) other).connection.equals(connection)
                && ((DeviceState) other).status.equals(status);
    }

    @Override
    public int hashCode() {
        return connection.hashCode() * 31 + status.hashCode();
    }

    @Override
    public String toString() {
        return connection + " " + status;
    }
}
