/*
 * Converts objects to maps or other classes by a Gson JSON round trip, probes local TCP ports,
 * reads futures with a fallback value and compares paths by file identity. The Gson instance is a
 * shared static with default settings.
 */
package com.huawei.bitfun.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.Nullable;

public class CommonUtils {
    private static final Gson GSON = new GsonBuilder().create();
    
    /**
     * Subclass that captures the generic Map<String, Object> type so Gson can deserialize into it.
     */
    private static class MapTypeToken extends TypeToken<Map<String, Object>> {
    }
    
    public static Type getMapType() {
        return new MapTypeToken().getType();
    }
    
    @Nullable
    public static Map<String, Object> convertObjToMap(Object object) {
        String json = GSON.toJson(object);
        Type mapType = new MapTypeToken().getType();
        // With Gson defaults, numbers come back as Double; for example, an int field 3 becomes
        // 3.0. A null object serializes to "null" and yields null.
        return GSON.fromJson(json, mapType);
    }
    
    public static <T> T convertObjToType(Object obj, Class<T> clazz) {
        return GSON.fromJson(GSON.toJson(obj), clazz);
    }
    
    public static boolean isLocalPortInUse(int port) {
        boolean isInUse;
        try {
            InetAddress localHost = InetAddress.getByName("127.0.0.1");
            new Socket(localHost, port).close();
            isInUse = true;
        } catch (IOException ignored) {
            isInUse = false;
        }
        return isInUse;
    }
    
    public static boolean isLocalPortAvailable(int port) {
        try {
            // Binds on all interfaces rather than only loopback, so the result can differ from
            // isLocalPortInUse for the same port.
            new ServerSocket(port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    public static int getAvailableLocalPort() throws IOException {
        // Port 0 lets the operating system pick a free port; the socket is closed on return, so
        // only the number is handed back.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
    
    public static <T> T getFutureResultOrDefault(Future<T> future, T defaultVal) {
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that get cleared, so callers can still see the
                // interruption; both failure kinds return defaultVal.
                Thread.currentThread().interrupt();
            }
            return defaultVal;
        }
    }
    
    public static boolean pathsAreSame(String pathStr1, String pathStr2) {
        Path path1 = CodeCheckByPassUtils.getPath(pathStr1);
        Path path2 = CodeCheckByPassUtils.getPath(pathStr2);
        try {
            // Compares the actual files: paths that differ and do not both exist make isSameFile
            // throw an IOException, which is reported as false.
            return Files.isSameFile(path1, path2);
        } catch (IOException e) {
            return false;
        }
    }
}
