/*
 * Receives tracking events from the designer page, each an action name with a JSON payload, and
 * dispatches them through trackMap to per-action operators. The operators filter events, add
 * elapsed-time fields and forward the events to TraceManager, while actions without an operator
 * are forwarded as they are. The operators share timing state kept in TraceManager: an update
 * start time, a code generation start time, an ignore flag, and the last component and property
 * names. A timed round runs in order: an update-start event stores the start, a feedback event
 * turns it into elapsedTimeMs and passes its end time on as the code generation start, and a code
 * generation event measures that span and resets everything with clear().
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.JsonObject;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

/**
 * 埋点信息发送器
 * 将codeless埋点信息处理-过滤-加工，并发送到TraceManager
 *
 */
public class TrackHandler {
    private static final Logger logger = Logger.getInstance(TrackHandler.class);

    /**
     * Maps action name to operator and is built once by the constructor; a name not in it is
     * forwarded unchanged except that actionTag is dropped.
     */
    Map<String, TrackOperator> trackMap;

    // 调试模式下才会打印trace日志
    private boolean isDebug = false;

    TrackHandler() {
        initTrackMap();
        initIsDebug();
    }

    final void initTrackMap() {
        trackMap = new HashMap<>();
        trackMap.put("updateStartTimeCodeless", this::updateStartTimeTrack);
        trackMap.put("feedbackTimeCodeless", this::feedBackTimeTrack);
        trackMap.put("loadPageTimeCodeless", this::loadPageTimeTrack);
        trackMap.put("changePropertyCodeless", this::changePropertyTrack);
        trackMap.put("addComponentCodeless", this::addComponentTrack);
        trackMap.put("undoRedoCodeless", this::undoRedoTrack);
        trackMap.put("copyPasteCutDeleteCodeless", this::copyPasteCutDeleteTrack);
        trackMap.put("launchCodeless", this::launchTrack);
        trackMap.put("codegenTimeCodeless", this::codegenTimeTrack);
        trackMap.put("editCustomPropertyTimeCodeless", this::editCustomPropertyTrack);
        trackMap.put("editCustomEventTimeCodeless", this::editCustomEventTrack);
        trackMap.put("getCustomCompTimeCodeless", this::getCustomCompTrack);
        trackMap.put("addCustomCompCodeless", this::addCustomComponentTrack);
        trackMap.put("addCustomCompTimeCodeless", this::addCustomComponentTimeTrack);
    }

    /**
     * Reads buildType from config.properties at the classpath root; only the value debug enables
     * trace logging, and a missing file, missing key or read error leaves it off.
     */
    final void initIsDebug() {
        try (InputStream in = ResourceUtil.getResourceAsStream((getClass().getClassLoader()), "/", "config.properties")) {
            if (in == null) {
                logger.warn("could not find codeless buildType");
                return;
            }
            Properties properties = new Properties();
            properties.load(in);
            Optional.ofNullable(properties.getProperty("buildType"))
                    .ifPresent(type -> isDebug = StringUtil.equals("debug", type));
        } catch (IOException e) {
            logger.warn("could not find codeless buildType");
        }
    }

    /**
     * 操作入口
     *
     * @param actionName 埋点动作名
     * @param eventTrackJson 事件埋点json
     */
    public void handle(String actionName, JsonObject eventTrackJson) {
        if (actionName.isEmpty() || eventTrackJson.isJsonNull()) {
            return;
        }
        TrackOperator operator = trackMap.get(actionName);
        if (operator != null) {
            operator.invoke(actionName, eventTrackJson);
        } else {
            sendTrace(actionName, eventTrackJson);
        }
    }

    /**
     * Resets the shared timing state after a code generation event, whether it was sent or
     * discarded, so the next round starts with no start times and no ignore flag.
     */
    private void clear() {
        TraceManager.setGrapesUpdateStartTime(0L);
        TraceManager.setCodegenStartTime(0L);
        TraceManager.setIgnoreTrace(false);
    }

    private void sendTrace(String actionName, JsonObject eventTrackJson) {
        if (isDebug) {
            logger.info(String.format("Codeless send trace %s %s", actionName, eventTrackJson.toString()));
        }
        eventTrackJson.remove("actionTag");
        TraceManager.sendTrace(actionName, eventTrackJson);
    }

    /**
     * Only records the payload's numeric startTime as the update start; no trace is sent for this
     * action.
     */
    private void updateStartTimeTrack(String actionName, JsonObject eventTrackJson) {
        long startTime = eventTrackJson.getAsJsonPrimitive("startTime").getAsLong();
        TraceManager.setGrapesUpdateStartTime(startTime);
    }

    private void feedBackTimeTrack(String actionName, JsonObject eventTrackJson) {
        // handleFeedbackTime both fills the payload and updates shared state; a false result means
        // the event was filtered out and nothing is sent.
        if (!handleFeedbackTime(eventTrackJson)) {
            return;
        }
        sendTrace(actionName, eventTrackJson);
    }

    private void loadPageTimeTrack(String actionName, JsonObject eventTrackJson) {
        handleTime(eventTrackJson, "elapsedTimeMs");
        sendTrace(actionName, eventTrackJson);
    }

    private void editCustomPropertyTrack(String actionName, JsonObject eventTrackJson) {
        handleTime(eventTrackJson, "editCustomPropertyTimeMs");
        sendTrace(actionName, eventTrackJson);
    }

    private void editCustomEventTrack(String actionName, JsonObject eventTrackJson) {
        handleTime(eventTrackJson, "editCustomEventTimeMs");
        sendTrace(actionName, eventTrackJson);
    }

    private void getCustomCompTrack(String actionName, JsonObject eventTrackJson) {
        handleTime(eventTrackJson, "getCustomCompTimeMs");
        sendTrace(actionName, eventTrackJson);
    }

    /**
     * Sent only when the payload contains value, and filtered when fewer than 5000 ms have passed
     * since launch, when no update start is stored, or while the ignore flag is set.
     */
    private void changePropertyTrack(String actionName, JsonObject eventTrackJson) {
        long nowFromLaunchTime = System.currentTimeMillis() - TraceManager.getCodelessLaunchTime();
        long styleUpdateTime = TraceManager.getGrapesUpdateStartTime();
        if (!eventTrackJson.has("value")) {
            return;
        }
        if (checkIgnoreTrace(nowFromLaunchTime, styleUpdateTime)) {
            return;
        }
        sendTrace(actionName, eventTrackJson);
    }

    private void addComponentTrack(String actionName, JsonObject eventTrackJson) {
        // Passing -1 as the start time means the zero-start check never matches, so only the
        // launch interval and the ignore flag can filter this event.
        long nonZero = -1L;
        long nowFromLaunchTime = System.currentTimeMillis() - TraceManager.getCodelessLaunchTime();
        if (checkIgnoreTrace(nowFromLaunchTime, nonZero)) {
            return;
        }
        sendTrace(actionName, eventTrackJson);
    }

    private void addCustomComponentTrack(String actionName, JsonObject eventTrackJson) {
        addComponentTrack(actionName, eventTrackJson);
    }

    private void undoRedoTrack(String actionName, JsonObject eventTrackJson) {
        // Setting the ignore flag filters later timed events until clear() runs at the end of a
        // code generation event; the undo, redo or clipboard event itself is still sent.
        TraceManager.setIgnoreTrace(true);
        sendTrace(actionName, eventTrackJson);
    }

    private void copyPasteCutDeleteTrack(String actionName, JsonObject eventTrackJson) {
        undoRedoTrack(actionName, eventTrackJson);
    }

    private void launchTrack(String actionName, JsonObject eventTrackJson) {
        String fileType = eventTrackJson.getAsJsonPrimitive("fileType").getAsString();
        TraceManager.setVisualFileType(fileType);
        sendTrace(actionName, eventTrackJson);
    }

    private void addCustomComponentTimeTrack(String actionName, JsonObject eventTrackJson) {
        long addTime = TraceManager.getGrapesUpdateStartTime();
        long nowFromLaunchTime = System.currentTimeMillis() - TraceManager.getCodelessLaunchTime();
        if (checkIgnoreTrace(nowFromLaunchTime, addTime)) {
            return;
        }
        long grapesUpdateEndTime = eventTrackJson.getAsJsonPrimitive("endTime").getAsLong();
        // Elapsed time is endTime minus the stored update start, so 3400 minus 3000 gives 400;
        // subtractExact throws ArithmeticException on overflow, and the stored start is not reset
        // here.
        long time = Math.subtractExact(grapesUpdateEndTime, addTime);
        eventTrackJson.addProperty("addCustomCompTimeMs", time);
        sendTrace(actionName, eventTrackJson);
    }

    private void codegenTimeTrack(String actionName, JsonObject eventTrackJson) {
        long codegenEndTime = System.currentTimeMillis();
        long nowFromLaunchTime = codegenEndTime - TraceManager.getCodelessLaunchTime();
        long codegenStartTime = TraceManager.getCodegenStartTime();
        // The span runs from the feedback event's end time to now: a start of 5000 and a now of
        // 5150 give 150, which is sent, while 5300 gives 300, which is over 200 and is discarded.
        long codegenTime = Math.subtractExact(codegenEndTime, codegenStartTime);
        boolean isIgnore = checkIgnoreTrace(nowFromLaunchTime, codegenStartTime);
        if (isIgnore || codegenTime > 200) {
            clear();
            return;
        }

        eventTrackJson.addProperty("componentName", TraceManager.getComponentName());
        eventTrackJson.addProperty("propertyName", TraceManager.getPropertyName());
        eventTrackJson.addProperty("elapsedTimeMs", codegenTime);
        // This goes straight to TraceManager rather than through sendTrace, so no debug log is
        // written and actionTag stays in the payload.
        TraceManager.sendTrace(actionName, eventTrackJson);
        clear();
    }

    /**
     * Stores endTime as the code generation start before filtering, so a following code generation
     * event can be timed even when this feedback is ignored; returns false when filtered.
     */
    private boolean handleFeedbackTime(JsonObject eventTrackJson) {
        long now = System.currentTimeMillis();
        long nowFromLaunchTime = now - TraceManager.getCodelessLaunchTime();
        long grapesUpdateEndTime = eventTrackJson.getAsJsonPrimitive("endTime").getAsLong();
        TraceManager.setCodegenStartTime(grapesUpdateEndTime);

        long grapesUpdateStartTime = TraceManager.getGrapesUpdateStartTime();
        if (checkIgnoreTrace(nowFromLaunchTime, grapesUpdateStartTime)) {
            return false;
        }
        long time = Math.subtractExact(grapesUpdateEndTime, grapesUpdateStartTime);
        eventTrackJson.addProperty("elapsedTimeMs", time);
        eventTrackJson.remove("endTime");

        // The payload must also carry string componentName and propertyName, which are kept for
        // the code generation event; resetting the update start to 0 means a repeated feedback
        // without a new start is filtered.
        String componentName = eventTrackJson.getAsJsonPrimitive("componentName").getAsString();
        TraceManager.setComponentName(componentName);
        String propertyName = eventTrackJson.getAsJsonPrimitive("propertyName").getAsString();
        TraceManager.setPropertyName(propertyName);
        TraceManager.setGrapesUpdateStartTime(0L);
        return true;
    }

    /**
     * True means ignore: under 5000 ms since launch, a start time of 0 meaning none is recorded,
     * or the ignore flag is set; for example, an interval of 3000 is ignored whatever the start.
     */
    private boolean checkIgnoreTrace(long interval, long startTime) {
        return interval < 5000L || startTime == 0L || TraceManager.getIgnoreTrace();
    }

    /**
     * Measures from plugin launch, not from a stored start: a launch at 10000 and an endTime of
     * 12500 give 2500 in the named field, and endTime is then removed.
     */
    private void handleTime(JsonObject eventTrackJson, String elapseName) {
        long endTime = eventTrackJson.getAsJsonPrimitive("endTime").getAsLong();
        long elapseTime = endTime - TraceManager.getCodelessLaunchTime();
        eventTrackJson.addProperty(elapseName, elapseTime);
        eventTrackJson.remove("endTime");
    }
}
