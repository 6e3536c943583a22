/*
 * Keeps the saved cloud function event requests for the whole IDE in one application service,
 * persisted to CloudFunctionsRequests.xml under the state name CloudProjectSettings. Events live
 * in a map keyed by each EventInfo's creation timestamp string. Callers add, look up, list and
 * remove events by that key, and the platform saves and restores the map through getState and
 * loadState.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.huawei.deveco.projectmgmt.agc.exception.JavaScriptException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.XMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
        name = "CloudProjectSettings",
        storages = @Storage("CloudFunctionsRequests.xml")
)
@Service(Service.Level.APP)
public final class EventDataManager implements PersistentStateComponent<EventDataManager> {
    private static final Logger LOGGER = Logger.getInstance(EventDataManager.class);

    /**
     * Serialized as event entries whose eventKey attribute holds the map key.
     */
    @XMap(keyAttributeName = "eventKey", entryTagName = "event")
    private final Map<String, EventInfo> eventMap;

    private EventDataManager() {
        eventMap = new HashMap<>();
    }

    public int getEventSize() {
        return eventMap.size();
    }

    public static EventDataManager getInstance() {
        return ApplicationManager.getApplication().getService(EventDataManager.class);
    }

    public List<EventInfo> getEventInfoList() {
        // Returns null, not an empty list, when nothing is stored; otherwise the order follows the
        // HashMap and is not sorted.
        if (eventMap.isEmpty()) {
            return null;
        }
        List<EventInfo> dataList = new ArrayList<>();
        eventMap.keySet().forEach(k -> dataList.add(eventMap.get(k)));
        return dataList;
    }

    public EventInfo getEventData(String eventKey) {
        if (StringUtil.isEmpty(eventKey)) {
            LOGGER.error("get eventInfo list error, event key is empty");
            return null;
        }
        return eventMap.get(eventKey);
    }

    public void addEventInfo(EventInfo eventInfo) {
        if (eventInfo == null) {
            LOGGER.error("add eventInfo error, event info is empty");
            throw new JavaScriptException("add eventInfo error, event info is empty");
        }
        // The creation timestamp is the key, so two events created in the same millisecond
        // collide, and the second one is rejected.
        if (null != eventMap.get(eventInfo.getCreateTimestamp())) {
            LOGGER.error("add eventInfo error, event info is exist");
            throw new JavaScriptException("add eventInfo error, event info is exist");
        }
        eventMap.put(eventInfo.getCreateTimestamp(), eventInfo);
    }

    public boolean removeEventInfo(String eventKey) {
        return eventMap.remove(eventKey) != null;
    }

    @Nullable
    @Override
    public EventDataManager getState() {
        // Returning the service itself lets the serializer write eventMap directly.
        return this;
    }

    @Override
    public void loadState(@NotNull EventDataManager state) {
        // Merges the loaded entries into the current map instead of replacing it, and an entry
        // with the same key is overwritten.
        eventMap.putAll(state.eventMap);
    }
}
