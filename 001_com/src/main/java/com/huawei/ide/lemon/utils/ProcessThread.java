/*
 * Serves one accepted pipe connection on its own thread. It reads messages from the server handle
 * until a read returns nothing, parses each one as a JSON object and passes its sid, action and
 * detail to TraceUtils.trace. A message that is not JSON is logged and skipped without ending the
 * loop, while an IOException or an interrupt ends it. The finally block disconnects the handle on
 * every exit path.
 */
package com.huawei.ide.lemon.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.Optional;

/**
 * 建立A服务一个线程
 */
public class ProcessThread implements Runnable {
    private static final Logger LOG = Logger.getInstance(ProcessThread.class);
    LocalReadAndWriteByNativeService server;
    long acceptSocket;

    public ProcessThread(LocalReadAndWriteByNativeService server, long acceptSocket) {
        this.server = server;
        this.acceptSocket = acceptSocket;
    }

    public void setServer(LocalReadAndWriteByNativeService server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            Optional<String> content;
            while (true) {
                // 读取数据
                content = server.readData(acceptSocket);
                // 无数据时结束读取
                if (content.isPresent()) {
                    try {
                        String message = content.get();
                        // A missing key yields null, and TraceUtils.trace drops any null or blank
                        // field, so such a message is read but not traced.
                        JSONObject contentJson = JSONObject.parseObject(message);
                        String sid = contentJson.getString("sid");
                        String action = contentJson.getString("action");
                        String detail = contentJson.getString("detail");
                        TraceUtils.trace(sid, action, detail);
                    } catch (JSONException e) {
                        LOG.error("content is not JSON format.");
                    }
                } else {
                    Thread.sleep(1);
                    break;
                }
            }

        } catch (IOException | InterruptedException e) {
            LOG.error("readData failure");
        } finally {
            // disconnect
            server.disconnectFromServer(acceptSocket);
        }
    }
}
