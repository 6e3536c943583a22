/*
 * Applies one parsed device reply to the shared CommonPara flags and the ToolTaskManager result,
 * choosing the action by the reply's name. Senders clear the message-update flag and then poll it,
 * so setting that flag here is what releases a waiting sender. Names not listed change nothing.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.socket;

import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.HandleJSON;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.ResultData;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

/**
 * Type of request returned by the processing device
 */
public class MessageProcess {
    private static final Logger LOG = Logger.getInstance(MessageProcess.class);

    private static final HandleJSON HANDLE_JSON = new HandleJSON();

    /**
     * 请求的数据
     *
     * @param data 拼装的请求数据
     * @return messageContent socket接受的数据
     */
    public static String messageProcess(ResultData data) {
        String messageName = data.getName();
        String messageContent = data.getContent();
        switch (messageName) {
            case "verify_connect_return":
                // Only a "success" reply marks the socket connected; any other content leaves both
                // flags as they were.
                if (messageContent.equals("success")) {
                    CommonPara.getInstance().setSocketConnectStatus(true);
                    CommonPara.getInstance().setSocketMsgUpdateStatus(true);
                }
                break;
            case "start_test_return":
                // The stored performance result is cleared on every start reply, even a failed
                // one, so an older result is not read as this run's.
                ToolTaskManager.getInstance(null).setDynamicPerformanceResult("");
                if (messageContent.equals("success")) {
                    CommonPara.getInstance().setSocketMsgUpdateStatus(true);
                }
                break;
            case "stop_test_return":
                if (messageContent.equals("success")) {
                    CommonPara.getInstance().setSocketMsgUpdateStatus(true);
                }
                break;
            case "get_result_return":
                LOG.info(String.format(Locale.ROOT,"tool_info_messageProcess:%s",messageContent));
                // The whole reply is serialized again with buildJSON and stored, and the update
                // flag is set whatever the content.
                ToolTaskManager.getInstance(null).setDynamicPerformanceResult(HANDLE_JSON.buildJSON(data));
                CommonPara.getInstance().setSocketMsgUpdateStatus(true);
                break;
            case "send_exception_return":
                // Any non-empty content counts as an exception report and sets both the update and
                // exception flags; empty content is ignored.
                if(!messageContent.isEmpty()) {
                    CommonPara.getInstance().setSocketMsgUpdateStatus(true);
                    CommonPara.getInstance().setSocketExceptionStatus(true);
                    LOG.info(String.format(Locale.ROOT,"tool_info_messageProcess:%s",messageContent));
                }
                break;
            default:
                break;
        }
        // Content is returned unchanged; the receive loop in SocketClient does not use it.
        return messageContent;
    }
}
