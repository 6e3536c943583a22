/*
 * Turns a debugger watch data store and IntelliJ debugger tree nodes into JSON response strings
 * for a watch viewer. The main path is parseToResponseWatchValuesInfo, which calls
 * parseWatchValuesToObjectNode. For each watched name, that method fills an error section, a
 * current-value section, a time-series ("continue") section and a name table, limited to the last
 * CUT_SIZE clock ticks. The JS and Native child-list builders both convert child tree nodes to
 * ValueNode objects, may append a "Click for more" message node, and finish through
 * parseComputeChildrenInfoResponse. Every method is static and the only shared state is the
 * constants, so calls need no particular order.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.parser;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ErrorElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.ValueElem;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchKey;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.WatchValue;
import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNode;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ValueNodeTypeEnum;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

public abstract class OpenHarmonyClientInfoParser {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyClientInfoParser.class);

    /**
     * Shared Jackson mapper that builds every response except the link table, which goes through
     * fastjson.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Width of the sliding clock window for series data: only values whose clock is greater than
     * the current clock minus this size are sent.
     */
    private static final int CUT_SIZE = 100;

    /**
     * 生成观察变量数据的response
     *
     * @param watchDao watchDao
     * @return ResponseInfo
     */
    public static ResponseInfo parseToResponseWatchValuesInfo(@NotNull AbstractBaseWatchDaoImpl watchDao) {
        ObjectNode retNode = parseWatchValuesToObjectNode(watchDao);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 生成可补全变量名的response
     *
     * @param autoCompleteVars 可补全变量名
     * @return ResponseInfo
     */
    public static ResponseInfo parseToResponseAutoCompleteVarsInfo(Set<String> autoCompleteVars) {
        ObjectNode retNode = MAPPER.createObjectNode();
        // Jackson serializes a Set as a JSON array, which is why the cast to ArrayNode holds.
        ArrayNode vars = (ArrayNode) MAPPER.valueToTree(autoCompleteVars);
        retNode.set("autoCompleteVars", vars);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 生成已观察变量名的response
     *
     * @param watchVars 已观察变量名
     * @return ResponseInfo
     */
    public static ResponseInfo parseToObservedVarsInfo(List<String> watchVars) {
        ObjectNode retNode = MAPPER.createObjectNode();
        ArrayNode vars = (ArrayNode) MAPPER.valueToTree(watchVars);
        retNode.set("observedVars", vars);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 生成新增观察变量的response
     *
     * @param watchVar 新增观察变量名
     * @return ResponseInfo
     */
    public static ResponseInfo parseToResponseAddWatchInfo(String watchVar) {
        ObjectNode retNode = MAPPER.createObjectNode();
        retNode.put("addWatchVar", watchVar);
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 生成JS子节点的response
     *
     * @param watchDao   watchDao
     * @param parentNode parentNode
     * @param children   children
     * @param isLast     isLast
     * @return ResponseInfo
     */
    public static ResponseInfo parseToComputeChildrenInfo4JS(AbstractBaseWatchDaoImpl watchDao,
                                                             XValueNodeImpl parentNode,
                                                             @NotNull List<? extends TreeNode> children,
                                                             boolean isLast) {
        // Each child that is an XValueNodeImpl becomes a ValueNode keyed by its hashCode, the same
        // id scheme used for parentId; any other TreeNode type is skipped.
        List<ValueNode> valueNodes = new ArrayList<>();
        for (TreeNode valueNode : children) {
            if (valueNode instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) valueNode;
                valueNodes.add(new ValueNode(
                    childNode.hashCode(), childNode.getText(), childNode.isLeaf()
                ));
            }
        }

        int parentId = parentNode.hashCode();
        // When the caller says more children remain, a MESSAGE entry is appended that is not a
        // leaf and whose reference is the parent's id, so the entry is tied to the node it
        // expands.
        if (!isLast) {
            ValueNode valueNode = new ValueNode();
            valueNode.setReference(parentId);
            valueNode.setName("Click");
            valueNode.setSign("for");
            valueNode.setValue("...(more items.)");
            valueNode.setType(ValueNodeTypeEnum.MESSAGE.name());
            valueNode.setIsLeaf(false);
            valueNodes.add(valueNode);
        }

        ObjectNode retNode = MAPPER.createObjectNode();
        return parseComputeChildrenInfoResponse(watchDao, retNode, parentId, parentNode.getName(), valueNodes);
    }

    @NotNull
    public static ResponseInfo parseComputeChildrenInfoResponse(AbstractBaseWatchDaoImpl watchDao, ObjectNode retNode,
                                                                int parentId, String varName,
                                                                List<ValueNode> valueNodes) {
        // The reported parentId is 0 when the store already has a node for this hashCode at the
        // current clock; otherwise it is the parent's hashCode.
        if (watchDao.isNodeExists(watchDao.getClock(), parentId)) {
            retNode.put("parentId", 0);
        } else {
            retNode.put("parentId", parentId);
        }
        retNode.put("varName", varName);
        // The ValueNode list is serialized through Jackson into the "children" array, in the order
        // the caller built it.
        retNode.set("children", MAPPER.valueToTree(valueNodes));
        return new ResponseInfo(retNode.toString());
    }

    /**
     * 生成观察变量数据的JsonObject，包含 continueData、currentData、nameTableData、errorData、infoData、
     * clock、isOpenTimeTravel
     *
     * @param watchDao watchDao
     * @return ObjectNode
     */
    private static ObjectNode parseWatchValuesToObjectNode(@NotNull AbstractBaseWatchDaoImpl watchDao) {
        List<String> watchVars = watchDao.getWatchVars();
        ObjectNode currentDataNode = MAPPER.createObjectNode();
        ObjectNode continueDataNode = MAPPER.createObjectNode();
        ObjectNode errorDataNode = MAPPER.createObjectNode();
        ObjectNode nameTableNode = MAPPER.createObjectNode();
        ObjectNode infoNode = MAPPER.createObjectNode();
        ObjectNode retNode = MAPPER.createObjectNode();
        // Computes the window start and length from the current clock. For example, clock 30 gives
        // offset 0 and length 31 (ticks 0..30), and clock 250 gives offset 151 and length 100
        // (ticks 151..250).
        int offset = Math.max(watchDao.getClock() - CUT_SIZE + 1, 0);
        int dataLength = Math.min(watchDao.getClock() + 1, CUT_SIZE);
        infoNode.put("offset", offset);
        infoNode.put("dataLength", dataLength);
        // Each helper writes under the watched name's key in its own section, so the sections of
        // one response line up by variable name.
        watchVars.forEach(watchVar -> {
            parserErrorInfoData(watchDao, errorDataNode, watchVar);
            parserCurrentWatchValue(watchDao, currentDataNode, watchVar);
            parserContinueWatchValue(watchDao, continueDataNode, nameTableNode, watchVar);
        });
        retNode.set("continueData", continueDataNode);
        retNode.set("currentData", currentDataNode);
        retNode.set("nameTableData", nameTableNode);
        retNode.set("errorData", errorDataNode);
        retNode.set("infoData", infoNode);
        retNode.put("clock", watchDao.getClock());
        XDebugSession session = XDebuggerManager.getInstance(watchDao.getProject()).getCurrentSession();
        // The time-travel flag is read from whichever debug session is current for the store's
        // project.
        retNode.put("isOpenTimeTravel", XrayAbstractService.isTimeTravelDebugOpen(session));

        return retNode;
    }

    private static void parserErrorInfoData(@NotNull AbstractBaseWatchDaoImpl watchDao,
                                            ObjectNode errorDataNode, String watchVar) {
        Map<Integer, ErrorElem> errorElemMap = watchDao.queryErrorElements(watchVar);
        // Only variables that actually have error elements get a key in errorData; the others are
        // absent rather than empty.
        if (!errorElemMap.isEmpty()) {
            errorDataNode.set(watchVar, MAPPER.valueToTree(errorElemMap));
        }
    }

    private static void parserCurrentWatchValue(@NotNull AbstractBaseWatchDaoImpl watchDao,
                                                ObjectNode currentDataNode, String watchVar) {
        Map<WatchKey, WatchValue> varWatchValues = watchDao.queryWatchValuesByName(watchVar);
        AtomicReference<WatchValue> inScopeWatchValue = new AtomicReference<>();
        // Skips entries that errored or are empty and keeps one whose newest value was recorded at
        // the current clock. If several match, the last one in map iteration order wins, because
        // the AtomicReference is overwritten. The reference exists only so the lambda can write a
        // result.
        varWatchValues.entrySet().stream()
            .filter(entry -> !entry.getValue().getIsOccurError() && !entry.getValue().isEmpty())
            .forEach(entry -> {
                WatchValue watchValue = entry.getValue();
                if (watchValue.getNewestValue().getClock() == watchDao.getClock()) {
                    inScopeWatchValue.set(watchValue);
                }
            });
        // Fallback order is: a value at the current clock, then the stored error message, then the
        // localized "wait.update" text. Both fallbacks use the message builder, which sets
        // isOccurError to true.
        if (inScopeWatchValue.get() != null) {
            currentDataNode.set(watchVar, parseToObjectNode(watchDao, watchVar, inScopeWatchValue.get().getNewestValue()));
        } else {
            Optional<ErrorElem> errorElem = watchDao.queryErrorElem(watchVar);
            if (errorElem.isPresent()) {
                currentDataNode.set(watchVar, parseToObjectNode(watchVar, errorElem.get().getErrorMessage()));
            } else {
                currentDataNode.set(watchVar, parseToObjectNode(watchVar, BundleUtil.getDebuggerString("wait.update")));
            }
        }
    }

    private static void parserContinueWatchValue(@NotNull AbstractBaseWatchDaoImpl watchDao, ObjectNode continueDataNode,
                                                 ObjectNode nameTableNode, String watchVar) {
        Map<WatchKey, WatchValue> varWatchValues = watchDao.queryWatchValuesByName(watchVar);
        // Recomputes the same window as parseWatchValuesToObjectNode, so every series has the same
        // offset and length as infoData.
        int offset = Math.max(watchDao.getClock() - CUT_SIZE + 1, 0);
        int dataLength = Math.min(watchDao.getClock() + 1, CUT_SIZE);
        // With no watch data at all, the variable still gets an all-null series and an "unknown"
        // id label, so the client sees a key for every watched name.
        if (varWatchValues.isEmpty()) {
            // 观察数据为空时，生成全为空值的数据节点
            continueDataNode.set(watchVar, generateEmptyContinueNode(watchVar, dataLength));
            nameTableNode.put(watchVar, BundleUtil.getDebuggerString("variable.id.unknown"));
            return;
        }
        // Names the series: the first kept entry uses the plain variable name, and later ones
        // become name@1, name@2 and so on. Entries are kept when their newest value falls inside
        // the window and are ordered by the clock of their first value element. For example,
        // entries of x first seen at clocks 5 and 40 become "x" and "x@1", and the name table maps
        // each series name to its entry's varId.
        AtomicInteger nameLabel = new AtomicInteger(0);
        varWatchValues.entrySet().stream()
            .filter(entry -> !entry.getValue().getIsOccurError()
                && !entry.getValue().isEmpty()
                && entry.getValue().getNewestValue().getClock() > watchDao.getClock() - CUT_SIZE)
            .sorted(Comparator.comparingInt(elem -> elem.getValue().getValueElemList().get(0).getClock()))
            .forEach(entry -> {
                WatchValue watchValue = entry.getValue();
                ObjectNode continueObjectNode = parseToObjectNode(watchDao, watchVar, watchValue, offset, dataLength);
                if (nameLabel.get() > 0) {
                    String seriesName = watchVar + "@" + nameLabel.get();
                    continueDataNode.set(seriesName, continueObjectNode);
                    nameTableNode.set(seriesName, MAPPER.valueToTree(entry.getKey().getVarId()));
                } else {
                    continueDataNode.set(watchVar, continueObjectNode);
                    nameTableNode.set(watchVar, MAPPER.valueToTree(entry.getKey().getVarId()));
                }
                nameLabel.set(nameLabel.get() + 1);
            });
    }

    private static ObjectNode generateEmptyContinueNode(String varName, int dataLength) {
        // Builds dataLength nulls plus a trailing "padding" string, the same shape a series gets
        // when it hits an unsupported type.
        List<Object> coordinates = new ArrayList<>(Collections.nCopies(dataLength, null));
        coordinates.add("padding");
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        objectNode.put("isOccurError", false);
        objectNode.set("value", MAPPER.valueToTree(coordinates));
        return objectNode;
    }

    private static ObjectNode parseToObjectNode(
        @NotNull AbstractBaseWatchDaoImpl watchDao, String varName, WatchValue watchValue,
        int offset, int dataLength) {
        // Starts with a null slot for each tick in the window, so ticks without a numeric value
        // stay null in the output array.
        List<Object> coordinates = new ArrayList<>(Collections.nCopies(dataLength, null));
        AtomicBoolean findUnsupportedType = new AtomicBoolean(false);
        watchValue.getValueElemList()
            .stream()
            .filter(entry -> entry.getClock() > watchDao.getClock() - CUT_SIZE)
            .forEach(valueElem -> {
                // Any non-number element in the window flags the whole series as an error. Number
                // elements still keep their points, so a series can carry both plotted values and
                // an error flag.
                if (!valueElem.getType().equals(ObjectTypeEnum.NUMBER.getObjectType())) {
                    findUnsupportedType.set(true);
                } else {
                    // Slot index is the element's clock minus the window start. With clock 250 and
                    // offset 151, a value at clock 200 lands at index 49 and one at clock 151 at
                    // index 0.
                    int index = valueElem.getClock() - offset;
                    coordinates.set(index, valueElem.getValue());
                }
            });
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        if (findUnsupportedType.get()) {
            objectNode.put("isOccurError", true);
            objectNode.set("errorMessage", MAPPER.valueToTree(BundleUtil.getDebuggerString("unsupported.type")));
            coordinates.add("padding"); // 类型不支持时，追加一个填充数据
        } else {
            objectNode.put("isOccurError", false);
        }
        objectNode.set("value", MAPPER.valueToTree(coordinates));
        return objectNode;
    }

    private static ObjectNode parseToObjectNode(
        @NotNull AbstractBaseWatchDaoImpl watchDao, String varName, ValueElem valueElem) {
        // Builds the current-value object: name, type, raw value, valueId and child nodes, plus a
        // display "node" for the tree view.
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        objectNode.put("type", valueElem.getType());
        objectNode.set("value", MAPPER.valueToTree(valueElem.getValue()));
        // The display node is looked up by valueId. When a live tree node exists, its text and
        // leaf flag are used with reference 0. Otherwise a leaf TREE node of the form "name =
        // value" is built, with the valueId as its reference.
        Optional<XValueNodeImpl> valueNodeOptional = watchDao.queryNodeByHashCode(valueElem.getValueId());
        objectNode.put("valueId", valueElem.getValueId());
        objectNode.set("childNodes", MAPPER.valueToTree(valueElem.getChildNodes()));
        if (valueNodeOptional.isPresent()) {
            XValueNodeImpl valueNode = valueNodeOptional.get();
            objectNode.set("node", MAPPER.valueToTree(new ValueNode(
                0, valueNode.getText(), valueNode.isLeaf()
            )));
        } else {
            ValueNode valueNode = new ValueNode();
            valueNode.setReference(valueElem.getValueId());
            valueNode.setName(varName);
            valueNode.setSign("=");
            valueNode.setValue(valueElem.getValue().toString());
            valueNode.setType(ValueNodeTypeEnum.TREE.name());
            valueNode.setIsLeaf(true);
            objectNode.set("node", MAPPER.valueToTree(valueNode));
        }
        return objectNode;
    }

    /**
     * Message variant used for errors and the waiting text: isOccurError is true and the message
     * string goes into "value", with no type or node.
     */
    private static ObjectNode parseToObjectNode(String varName, String message) {
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("var", varName);
        objectNode.set("isOccurError", MAPPER.valueToTree(true));
        objectNode.set("value", MAPPER.valueToTree(message));
        return objectNode;
    }

    /**
     * 生成Native子节点的response
     *
     * @param watchDao   watchDao
     * @param parentNode parentNode
     * @param children   children
     * @return ResponseInfo
     */
    public static ResponseInfo parseToComputeChildrenInfo4Native(AbstractBaseWatchDaoImpl watchDao,
                                                                 XValueNodeImpl parentNode,
                                                                 @NotNull List<? extends TreeNode> children) {
        // Child conversion is the same as in parseToComputeChildrenInfo4JS; only the rule for the
        // more-items entry differs.
        int parentId = parentNode.hashCode();
        List<ValueNode> valueNodes = new ArrayList<>();
        for (TreeNode valueNode : children) {
            if (valueNode instanceof XValueNodeImpl) {
                XValueNodeImpl childNode = (XValueNodeImpl) valueNode;
                valueNodes.add(new ValueNode(
                    childNode.hashCode(), childNode.getText(), childNode.isLeaf()
                ));
            }
        }

        // A more-items entry is added only when the parent's container is a VarDataVo. It also
        // needs at least one loaded child, a child count that is a multiple of 38, and a total
        // above the loaded count. For example, a total of 100 with 38 loaded shows "...(62 more
        // items.)", with 76 loaded shows 24 more, and 40 loaded shows nothing.
        XValue xValue = parentNode.getValueContainer();
        if (xValue instanceof VarDataVo) {
            VarDataVo lldbValueNode = (VarDataVo) xValue;
            int totalNum = lldbValueNode.getTotalCount();
            int curNum = children.size();
            if (curNum > 0 && curNum % 38 == 0 && totalNum > curNum) { // 38 每次加载子节点数目
                ValueNode valueNode = new ValueNode();
                valueNode.setReference(parentId);
                valueNode.setName("Click");
                valueNode.setSign("for");
                valueNode.setValue("...(" + (totalNum - curNum) + " more items.)");
                valueNode.setType(ValueNodeTypeEnum.MESSAGE.name());
                valueNode.setIsLeaf(false);
                valueNodes.add(valueNode);
            }
        }

        ObjectNode retNode = MAPPER.createObjectNode();
        return parseComputeChildrenInfoResponse(watchDao, retNode, parentId, parentNode.getName(), valueNodes);
    }

    /**
     * 解析连接表
     *
     * @param watchDao 数据容器
     * @return ResponseInfo
     */
    public static ResponseInfo parseLinkTableToObjectNode(AbstractBaseWatchDaoImpl watchDao) {
        // Uses a fastjson JSONObject rather than the Jackson mapper, so the two maps are
        // serialized by fastjson's rules under "nowData" and "linkListData".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nowData", watchDao.getVarCurrValueMap());
        jsonObject.put("linkListData", watchDao.getVarMap());
        return new ResponseInfo(jsonObject.toString());
    }
}
