/*
 * Declares the contract for handlers of messages sent from the embedded browser page: each
 * receives the message's value string and a callback to answer. The KEY constants are the message
 * type strings.
 */
package com.huawei.bitfun.uidesigner.sketch.handler;

import org.cef.callback.CefQueryCallback;

@FunctionalInterface
public interface HandlerImp {
    void handle(String data, CefQueryCallback callback);

    interface KEY {
        String FINISH_PARSE_SKETCH = "FinishParseSketch";
        String CHOOSE_SKETCH_FILE = "ChooseSketchFile";
        String ON_CANCEL = "CancelDialog";
        String GET_DEVICE_TYPE = "GetDeviceType";
        String GET_VISUAL_NAME = "GetVisualName";
        String IS_OHOS = "IsOhos";
        String EVENT_TRACK = "eventTrack";
    }
}
