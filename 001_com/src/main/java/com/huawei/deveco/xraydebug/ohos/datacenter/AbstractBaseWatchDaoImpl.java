package com.huawei.deveco.xraydebug.ohos.datacenter;

import com.huawei.deveco.xraydebug.ohos.datacenter.model.BreakpointInfo;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ErrorElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchKey;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchValue;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.XValueNode;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Collectors;

/**
 * Per-project store of watch data, keyed by var name and clock. A var counts as done for a clock
 * once watchVarsStateMap holds true for it. Subclasses supply the clock and the messages sent to
 * the plugin.
 */
public abstract class AbstractBaseWatchDaoImpl {
    /**
     * The read-only of the lock object
     */
    public static final Object SESSION_LOCK = new Object();

    /**
     * Static, so saved children are shared by every instance and project, and clearChildren
     * empties them for all.
     */
    private static final Map<String, List<XValueNodeImpl>> WATCH_DAO_MAP = new ConcurrentHashMap<>();
    private static final Object WATCH_DAO_LOCK = new Object();
    private final Project project;
    /**
     * One thread, so the scheduled timeout tasks run one at a time.
     */
    public final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * The map of calculation state: outer key -> var, inner key -> clock, value -> the state of whether var update
     */
    public final Map<String, Map<Integer, Boolean>> watchVarsStateMap = new ConcurrentHashMap<>();

    /**
     * The map of watch values
     */
    private final Map<WatchKey, WatchValue> watchValues = new ConcurrentHashMap<>();

    /**
     * The map of error messages: outer key -> var, inner key -> clock, value -> error message
     */
    private final Map<String, Map<Integer, ErrorElem>> errorInfoMap = new ConcurrentHashMap<>();

    /**
     * The map of breakpoint info: key -> clock, value -> breakpoint info
     */
    private final Map<Integer, BreakpointInfo> breakpointInfoMap = new ConcurrentHashMap<>();

    /**
     * The map of value nodes: key -> the hashCode of the nodes.
     */
    private final Map<Integer, XValueNode> nodeRecordMap = new ConcurrentHashMap<>();

    /**
     * The map of loading state: outer key -> var, inner key -> clock, value -> whether value is being obtained
     */
    private final Map<String, Map<Integer, Boolean>> loadingStateMap = new ConcurrentHashMap<>();
    /**
     * Holds at most one pending timeout. It is replaced on each reset and cancelled by
     * clearAllValues and clearAll.
     */
    private ScheduledFuture<?> scheduledFuture;

    private Map<String, List<String>> varMap = new ConcurrentHashMap<>();
    private Map<String, Boolean> varMapState = new ConcurrentHashMap<>();
    private Map<String, String> varCurrValueMap = new ConcurrentHashMap<>();
    private Map<String, String> varQuote = new ConcurrentHashMap<>();

    private String currentVar;

    protected AbstractBaseWatchDaoImpl(Project project) {
        this.project = project;
    }

    /**
     * To record the node
     *
     * @param value the XValueNodeImpl object
     */
    public void recordNode(XValueNodeImpl value) {
        // Keyed by hashCode, so a later node with the same hashCode replaces the earlier record,
        // including its type and texts.
        nodeRecordMap.put(value.hashCode(), new XValueNode(value));
    }

    /**
     * To record the resolveReferenceNode
     *
     * @param value the MessageTreeNode object
     */
    public void recordNode(MessageTreeNode value) {
        nodeRecordMap.put(value.hashCode(), new XValueNode(value));
    }

    /**
     * To record the node
     *
     * @param value the XValueNodeImpl object
     * @param type the type of the node
     */
    public void recordNode(XValueNodeImpl value, String type) {
        nodeRecordMap.put(value.hashCode(), new XValueNode(value, type));
    }

    /**
     * To record the node
     *
     * @param value the XValueNodeImpl object
     * @param type the type of the node
     * @param texts the texts of the node
     */
    public void recordNode(XValueNodeImpl value, String type, String texts) {
        nodeRecordMap.put(value.hashCode(), new XValueNode(value, type, texts));
    }

    /**
     * To query the node by the hashCode
     *
     * @param hashCode the hashCode of the node
     * @return the optional XValueNodeImpl object
     * @see Optional
     */
    public Optional<XValueNodeImpl> queryNodeByHashCode(int hashCode) {
        if (nodeRecordMap.containsKey(hashCode)) {
            return Optional.of(nodeRecordMap.get(hashCode).getxValueNode());
        }
        return Optional.empty();
    }

    /**
     * To query the resolveReferenceNode by the hashCode
     *
     * @param hashCode the hashCode of the node
     * @return the optional MessageTreeNode object
     * @see Optional
     */
    public Optional<MessageTreeNode> queryMessageNodeByHashCode(int hashCode) {
        if (nodeRecordMap.containsKey(hashCode)) {
            return Optional.ofNullable(nodeRecordMap.get(hashCode).getMessageTreeNode());
        }
        return Optional.empty();
    }

    /**
     * To determine the node exists
     *
     * @param clock the clock
     * @param hashCode the hashCode of the node
     * @return boolean is exist
     */
    public boolean isNodeExists(int clock, int hashCode) {
        // Scans every watch value. Returns true if any var's element at this clock has this value
        // id.
        for (WatchValue watchValue : watchValues.values()) {
            Optional<ValueElem> watchElemOptional = watchValue.getValueElemByClock(clock);
            if (watchElemOptional.isPresent() && watchElemOptional.get().getValueId() == hashCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * To query the type of the node by the hashCode
     *
     * @param hashCode the hashCode of the node
     * @return the type of the node
     */
    public String queryNodeTypeByHashCode(int hashCode) {
        if (nodeRecordMap.containsKey(hashCode)) {
            return nodeRecordMap.get(hashCode).getType();
        }
        // Returns an empty string, never null, when no record exists.
        return "";
    }

    /**
     * To query the texts of the node by the hashCode
     *
     * @param hashCode the hashCode of the node
     * @return the texts of the node
     */
    public String queryNodeTextsByHashCode(int hashCode) {
        if (nodeRecordMap.containsKey(hashCode)) {
            return nodeRecordMap.get(hashCode).getTexts();
        }
        return "";
    }

    /**
     * To clear all node records
     */
    public void clearNodeRecords() {
        nodeRecordMap.clear();
    }

    /**
     * To get watch vars
     *
     * @return List of watch vars
     */
    public List<String> getWatchVars() {
        // Sorted so the var order stays stable between calls.
        return watchVarsStateMap.keySet().stream().sorted().collect(Collectors.toList());
    }

    /**
     * To get the unUpdate vars
     *
     * @param clock the clock
     * @return unUpdate vars
     */
    public Set<String> getUnUpdateWatchVars(int clock) {
        Set<String> unUpdateWatchVars = new HashSet<>();
        watchVarsStateMap.keySet().forEach(watchVar -> {
            Map<Integer, Boolean> watchVarState = watchVarsStateMap.get(watchVar);
            // A var counts as not updated when its clock entry is missing or false.
            if (!watchVarState.containsKey(clock) || !watchVarState.get(clock)) {
                unUpdateWatchVars.add(watchVar);
            }
        });
        return unUpdateWatchVars;
    }

    /**
     * To reset watch vars
     *
     * @param clock the clock
     */
    public synchronized void resetWatchVarsState(int clock) {
    }

    /**
     * To update the var state
     *
     * @param var the var
     * @param clock the clock
     */
    public synchronized void updateWatchVarState(String var, int clock) {
    }

    /**
     * send linked list data
     */
    public abstract void sendLinkedListData();

    /**
     * To update watch vars
     *
     * @param watchVars New list of watch vars
     */
    public void updateWatchVars(List<String> watchVars) {
        // New vars start with an empty state map. Removed vars are then dropped from the state,
        // value and loading maps. Error info is not pruned here.
        watchVars.forEach(watchVar -> watchVarsStateMap.putIfAbsent(watchVar, new ConcurrentHashMap<>()));
        watchVarsStateMap.keySet().removeIf(watchVar -> !watchVars.contains(watchVar));
        // removeIf on the keySet view deletes the matching entries from the map.
        watchValues.keySet().removeIf(aKey -> !watchVars.contains(aKey.getVarName()));
        loadingStateMap.keySet().removeIf(watchVar -> !watchVars.contains(watchVar));
        DebugSessionManager.getInstance(project).updateWatchData();
    }

    /**
     * To add a watch var to the table
     *
     * @param watchVar Watch var to be added in the table
     */
    public void addWatchVar(String watchVar) {
        if (!watchVarsStateMap.containsKey(watchVar)) {
            watchVarsStateMap.put(watchVar, new ConcurrentHashMap<>());
        }
    }

    /**
     * To query the breakpoint info
     *
     * @param clock the clock
     * @return breakpoint info
     */
    public Optional<BreakpointInfo> queryBreakpointInfo(int clock) {
        if (breakpointInfoMap.containsKey(clock)) {
            return Optional.of(breakpointInfoMap.get(clock));
        }
        return Optional.empty();
    }

    /**
     * To update the breakpoint info
     *
     * @param clock the clock
     * @param breakpointInfo New breakpoint info
     */
    public void updateBreakpointInfo(int clock, BreakpointInfo breakpointInfo) {
        breakpointInfoMap.put(clock, breakpointInfo);
    }

    /**
     * To query error elem
     *
     * @param var The var whose error elem to be queried
     * @return The Error elem
     */
    public Optional<ErrorElem> queryErrorElem(String var) {
        if (!errorInfoMap.containsKey(var)) {
            return Optional.empty();
        }
        Map<Integer, ErrorElem> errorElemMap = errorInfoMap.get(var);
        // Only errors for the current clock are returned. Errors for other clocks stay stored but
        // are not reported.
        int currentClock = getClock();
        if (!errorElemMap.containsKey(currentClock)) {
            return Optional.empty();
        }
        return Optional.of(errorElemMap.get(currentClock));
    }

    /**
     * This method queries the error elements that will be used for the request
     *
     * @param var the var need to update the error info
     * @return Outputs old errors that will be used for the update request
     */
    public Map<Integer, ErrorElem> queryErrorElements(String var) {
        if (!errorInfoMap.containsKey(var)) {
            // This new map is not stored, so writes to it are lost. Otherwise the stored map
            // itself is returned.
            return new HashMap<>();
        }
        return errorInfoMap.get(var);
    }

    /**
     * This method updates the error info
     *
     * @param var the var need to update the error info
     * @param errorMessage the error info that will be update
     * @param clock the clock of the error info
     */
    public void updateErrorMessage(String var, String errorMessage, int clock) {
        ErrorElem errorElem = new ErrorElem(errorMessage, clock);
        if (errorInfoMap.containsKey(var)) {
            Map<Integer, ErrorElem> errorElemMap = errorInfoMap.get(var);
            errorElemMap.put(clock, errorElem);
        } else {
            Map<Integer, ErrorElem> errorElemMap = new ConcurrentHashMap<>();
            errorElemMap.put(clock, errorElem);
            errorInfoMap.put(var, errorElemMap);
        }
        // Recording an error marks the var done for this clock, so a failed var does not hold up
        // the all-done check.
        updateWatchVarState(var, clock);
    }

    /**
     * To query WatchValues by name
     *
     * @param varName the var's name
     * @return the map of WatchKey and WatchValue
     */
    public Map<WatchKey, WatchValue> queryWatchValuesByName(String varName) {
        Map<WatchKey, WatchValue> ret = new HashMap<>();
        watchValues.forEach((watchKey, watchValue) -> {
            if (varName.equals(watchKey.getVarName())) {
                ret.put(watchKey, watchValue);
            }
        });
        return ret;
    }

    /**
     * To query all WatchValues
     *
     * @return watchValues(The map of watch values)
     */
    public Map<WatchKey, WatchValue> queryAllWatchValues() {
        // Returns the live map, so changes by callers change the store.
        return watchValues;
    }

    /**
     * To add the WatchValue
     *
     * @param watchKey the key of the watch value
     * @param watchValue the new WatchValue that will be added
     */
    public void addWatchValue(WatchKey watchKey, WatchValue watchValue) {
        watchValues.put(watchKey, watchValue);
    }

    /**
     * To update the WatchValueElem
     *
     * @param watchKey the key of the watch value
     * @param clock the clock of the WatchValue
     * @param valueElem the elem of the WatchValue
     */
    public void updateWatchValueElem(WatchKey watchKey, int clock, ValueElem valueElem) {
        // The WatchValue is created on the first element for a key. Either way the var is then
        // marked done for the clock.
        if (watchValues.containsKey(watchKey)) {
            watchValues.get(watchKey).putValue(clock, valueElem);
        } else {
            WatchValue watchValue = new WatchValue();
            watchValue.putValue(clock, valueElem);
            watchValues.put(watchKey, watchValue);
        }
        updateWatchVarState(watchKey.getVarName(), clock);
    }

    /**
     * To delete the WatchValue by the key
     *
     * @param watchKey the key of the WatchValue
     */
    public void deleteWatchValueByKey(WatchKey watchKey) {
        watchValues.remove(watchKey);
        // Removes the errors for the whole var name, so other keys with the same var name lose
        // their errors as well.
        errorInfoMap.remove(watchKey.getVarName());
    }

    /**
     * To delete the WatchValue by the name
     *
     * @param varName the name of the WatchValue
     */
    public void deleteWatchValuesByName(String varName) {
        watchValues.entrySet().removeIf(entry -> varName.equals(entry.getKey().getVarName()));
        errorInfoMap.remove(varName);
    }

    /**
     * To clear all WatchValues
     */
    public void clearAllWatchValues() {
        // Error and breakpoint info are kept here. Only the watch list, values and loading states
        // are cleared.
        watchVarsStateMap.clear();
        watchValues.clear();
        loadingStateMap.clear();
        OpenHarmonyNioWebSocketServer.getInstance(project)
                .sendToPlugin("xraydebug",
                        OpenHarmonyClientInfoParser.parseToObservedVarsInfo(
                                OpenHarmonyWatchDaoFactory.getWatchDao(project).getWatchVars()));
    }

    /**
     * Initialize all WatchValues, clear watchValues and errorInfoMap
     */
    public void clearAllValues() {
        // Keeps the keys and the watch var list but drops all per-clock data. setValue on a
        // ConcurrentHashMap entry writes through to the map.
        for (Map.Entry<WatchKey, WatchValue> entry : watchValues.entrySet()) {
            entry.setValue(new WatchValue());
        }
        for (Map.Entry<String, Map<Integer, Boolean>> entry : watchVarsStateMap.entrySet()) {
            entry.setValue(new ConcurrentHashMap<>());
        }
        errorInfoMap.clear();
        breakpointInfoMap.clear();
        loadingStateMap.clear();
        // cancel(false) drops a pending timeout but lets one that is already running finish.
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(false);
        }
        sendAutoCpmpleteVarsInfo();
    }

    /**
     * send auto complete vars information
     */
    public abstract void sendAutoCpmpleteVarsInfo();

    /**
     * To clear all
     */
    public void clearAll() {
        // Unlike clearAllValues, this also drops the watch var list itself.
        watchVarsStateMap.clear();
        watchValues.clear();
        errorInfoMap.clear();
        breakpointInfoMap.clear();
        loadingStateMap.clear();
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(false);
        }
        sendAutoCpmpleteVarsInfo();
    }

    /**
     * Mark the loading state of the var and clock by true
     *
     * @param var the var
     * @param clock the clock
     */
    public void markLoadingState(String var, int clock) {
        // The inner map is created on the first mark for a var.
        if (!loadingStateMap.containsKey(var)) {
            loadingStateMap.put(var, new HashMap<>());
        }
        loadingStateMap.get(var).put(clock, true);
    }

    /**
     * Release the loading state of the var and clock by false
     *
     * @param var the var
     * @param clock the clock
     */
    public void releaseLoadingState(String var, int clock) {
        // Does nothing for a var that was never marked.
        if (loadingStateMap.containsKey(var)) {
            loadingStateMap.get(var).put(clock, false);
        }
    }

    /**
     * To query loading state
     *
     * @param var the var
     * @param clock the clock
     * @return loading state
     */
    public boolean queryLoadingState(String var, int clock) {
        if (loadingStateMap.containsKey(var)) {
            // An unknown var or clock reads as not loading.
            return loadingStateMap.get(var).getOrDefault(clock, false);
        }
        return false;
    }

    public Project getProject() {
        return project;
    }

    public String getCurrentVar() {
        return currentVar;
    }

    public void setCurrentVar(String currentVar) {
        this.currentVar = currentVar;
    }
    /**
     * 获取当前时钟
     *
     * @return 当前时钟
     */
    public abstract int getClock();

    /**
     * 向变量映射追加一个值
     *
     * @param varName 变量名（key）
     * @param value 变量值（value）
     */
    public void addVarMap(String varName, String value){
        // Appends to the list. For example, adding "a"->"1" and then "a"->"2" gives a=[1, 2].
        List<String> varMapV2OrDefault = varMap.getOrDefault(varName, new ArrayList<>());
        varMapV2OrDefault.add(value);
        varMap.put(varName, varMapV2OrDefault);
    }

    /**
     * 变量名不存在时，以变量值为key添加映射
     *
     * @param varName varName
     * @param value 变量值
     */
    public void addTraverseVarMap(String varName, String value) {
        // The new key is the value, not varName. It is added only when varName is absent and the
        // value is not already a key. For example, with an empty map, ("x", "n1") adds n1=[n1].
        if (!varMap.containsKey(varName)) {
            List<String> varList = new ArrayList<>();
            varList.add(value);
            varMap.putIfAbsent(value, varList);
        }
    }

    /**
     * 替换或添加变量映射
     *
     * @param varName varName
     * @param valueList valueList
     */
    public void replaceVarMap(String varName, List<String> valueList){
        if (varMap.containsKey(varName)) {
            varMap.replace(varName, valueList);
        } else {
            varMap.putIfAbsent(varName, valueList);
        }
    }
    /**
     * 获取变量映射
     *
     * @return 变量映射
     */
    public Map<String, List<String>>  getVarMap(){
        return  varMap;
    }
    /**
     * 获取变量映射状态
     *
     * @param varName 变量名
     * @return 变量映射状态，不存在时为false
     */
    public Boolean getVarMapState(String varName){
        return varMapState.getOrDefault(varName, false);
    }
    /**
     * 设置变量映射状态（已存在时不覆盖）
     *
     * @param varName 变量名
     * @param isValue 状态
     */
    public void setVarMapState(String varName, Boolean isValue){
        // The first state wins. setVarMapState("a", true) followed by setVarMapState("a", false)
        // leaves true.
        varMapState.putIfAbsent(varName, isValue);
    }
    /**
     * 获取变量当前值映射
     *
     * @return 变量当前值映射
     */
    public Map<String, String>  getVarCurrValueMap(){
        return varCurrValueMap;
    }
    /**
     * 添加变量当前值
     *
     * @param varName 变量名
     * @param value 变量值
     */
    public void addVarCurrValueMap(String varName, String value){
        varCurrValueMap.put(varName, value);
    }

    /**
     * 添加<被引用对象, 引用对象>映射
     *
     * @param key 被引用对象
     * @param value 引用对象
     */
    public void addVarQuote(String key, String value){
        // Same effect as a plain put: the entry is overwritten or inserted.
        if (varQuote.containsKey(key)) {
            varQuote.replace(key, value);
        } else {
            varQuote.put(key, value);
        }
    }

    /**
     * 获取<被引用对象, 引用对象>引用映射
     *
     * @param varName 引用对象
     * @return 引用该对象的被引用对象列表，没有时为空
     */
    public Optional<List<String>>  getVarQuote(String varName){
        // Reverse lookup by value with a full scan. Several keys can point to the same value, so
        // all of them are collected.
        Iterator<Map.Entry<String, String>> iterator = varQuote.entrySet().iterator();
        List<String> keyList = new ArrayList<>();
        while (iterator.hasNext()){
            Map.Entry<String, String> next = iterator.next();
            if (varName.equals(next.getValue())) {
                keyList.add(next.getKey());
            }
        }
        return keyList.isEmpty() ? Optional.empty() : Optional.of(keyList);
    }

    /**
     * 清空变量映射相关缓存数据
     */
    public void cleanVarMap (){
        // varQuote and currentVar are not cleared here.
        varMapState.clear();
        varMap.clear();
        varCurrValueMap.clear();
    }

    /**
     * 获取当前节点的子节点
     *
     * @param vaeName 当前查询的key值
     * @return 当前节点子节点列表
     */
    public List<XValueNodeImpl> getChildren(String vaeName) {
        synchronized (WATCH_DAO_LOCK) {
            // Returns null when no children were saved for the name.
            return WATCH_DAO_MAP.get(vaeName);
        }
    }

    /**
     * 保存当前节点的子节点
     *
     * @param varName 当前查询的key值
     * @param watchDaos 当前节点子节点列表
     */
    public void putChildren(String varName, List<XValueNodeImpl> watchDaos) {
        synchronized (WATCH_DAO_LOCK) {
            WATCH_DAO_MAP.put(varName, watchDaos);
        }
    }

    /**
     * 清空WATCH_DAO_MAP
     */
    public void clearChildren() {
        synchronized (WATCH_DAO_LOCK) {
            WATCH_DAO_MAP.clear();
        }
    }

    public ScheduledFuture<?> getScheduledFuture() {
        return scheduledFuture;
    }

    public void setScheduledFuture(ScheduledFuture<?> scheduledFuture) {
        this.scheduledFuture = scheduledFuture;
    }
}
