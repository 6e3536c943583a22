/*
 * Models one variable reported by a Debug Adapter Protocol server as a node in the IntelliJ
 * debugger variables tree. The constructor turns the raw type text into a ValueType and an icon,
 * computePresentation renders the value by that type, and computeChildren asks the server for the
 * children behind the variable reference, wrapping each as a child view linked to this parent and
 * session. Static state shared by every view (edited values by name, the line of the edit and a
 * session hash) lets edited values replace server text on redraw until the stopped line or session
 * changes. Observers registered statically are notified through updateSetValue, and inline
 * positions come from the session's PSI helper.
 */
package com.huawei.dap.debug.variable;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.psi.IPsiHelper;
import com.huawei.dap.service.DebugCapabilitiesManager;
import com.huawei.dap.util.StringUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XNavigatable;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XKeywordValuePresentation;
import com.intellij.xdebugger.frame.presentation.XNumericValuePresentation;
import com.intellij.xdebugger.frame.presentation.XStringValuePresentation;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.debugger.ObjectValuePresentation;
import org.jetbrains.debugger.values.ValueType;

/**
 * varible view
 *
 */
public class VariableView extends XNamedValue {
    /**
     * Server handle for this variable's children; 0 means there is nothing to fetch, so the node
     * is shown as a leaf and computeChildren returns an empty list.
     */
    private int myVariableReference;

    /**
     * Text shown for the value; starts as the server's text but may be replaced by redefineValue
     * or setMyValue.
     */
    private String myValue;
    private String myRawType;
    /**
     * Derived once from myRawType by parseType and drives the presentation, icon, expandability
     * and whether an editor is offered.
     */
    private ValueType myType;
    private final Icon myIcon;
    private IDebugProtocolServer myRemoteServer;
    /**
     * Null for top-level views; createChildrenList sets it, and isShowSetValue reads the parent's
     * type and value.
     */
    private VariableView parent;
    /**
     * Shared by all instances and keyed only by the variable name, so any view with that name
     * picks up the stored value until redefineValue clears the map.
     */
    private static ConcurrentHashMap<String, String> modifyMap = new ConcurrentHashMap<>();
    /**
     * Vector gives synchronized add, remove and iteration for observers registered from any
     * thread.
     */
    private static Vector<SetValueObserver> setValueObservers = new Vector<>();
    private XDebugSession session;
    /**
     * Views whose value contains this text get no inline source positions.
     */
    private static final String UNSPPORTVALUE = "Unsupport eval now";
    /**
     * Stays -1 until setModifyValueLine is called; redefineValue compares it with the current stop
     * line.
     */
    private static int modifyValueLine = -1;
    /**
     * Compared with the current session's hashCode so edits from an earlier session are discarded.
     */
    private static int oldSessionHashCode = -1;

    private boolean isShowInline = true;

    /**
     * Type and icon are fixed here; for example type "Integer" parses to NUMBER and gets the
     * primitive icon.
     */
    public VariableView(String name, String value, String type, int variableReference, IDebugProtocolServer remoteServer) {
        super(name);
        myRawType = type;
        myValue = value;
        myVariableReference = variableReference;
        myRemoteServer = remoteServer;

        // Parsing Variable Types and Icons
        myType = parseType(myRawType);
        myIcon = getIcon(myType);
    }

    public void setParent(VariableView parent) {
        this.parent = parent;
    }

    /**
     * set debug session
     *
     * @param session debug session
     */
    public void setSession(XDebugSession session) {
        this.session = session;
    }

    /**
     * set inline value
     *
     * @param showInline show inline value flag
     */
    public void setShowInline(boolean showInline) {
        isShowInline = showInline;
    }

    @Override
    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
        // Object variables with a non-zero reference ID are considered to have child nodes and can be expanded
        boolean hasChildren = myType.isObjectType() && myVariableReference != 0;
        // Runs before the switch so a value edited at this stop is displayed instead of the
        // server's older text.
        redefineValue(myName);

        switch (myType) {
            case OBJECT:
            case FUNCTION:
            case ARRAY:
                node.setPresentation(myIcon, new ObjectValuePresentation(myValue), hasChildren);
                break;
            case BOOLEAN:
                node.setPresentation(myIcon, new XKeywordValuePresentation(myValue), hasChildren);
                break;
            case NUMBER:
            case BIGINT:
                node.setPresentation(myIcon, createNumberPresentation(myValue), hasChildren);
                break;
            case STRING:
                node.setPresentation(myIcon, new XStringValuePresentation(myValue), hasChildren);
                break;
            // Undefined and any unmatched type show the raw value with no type label.
            case UNDEFINED:
            default:
                node.setPresentation(myIcon, null, myValue, hasChildren);
                break;
        }
    }

    private XValuePresentation createNumberPresentation(String value) {
        // Only the exact strings "NaN" and "Infinity" are shown as keywords; "-Infinity" falls
        // through to the numeric presentation.
        return value.equals("NaN") || value.equals("Infinity") ?
            new XKeywordValuePresentation(value) : new XNumericValuePresentation(value);
    }

    /**
     * Null until a first fetch returns more than 100 variables; then it holds the whole fetched
     * list.
     */
    private List<Variable> remainingChildren = null;
    private int remainingChildrenOffset = 0;

    /**
     * Children arrive in pages of 100. The first call fetches every variable from the server once
     * and keeps the list, so later calls show it again from the first page without another
     * request. Views whose type is not an object type, or whose reference is 0, get an empty list.
     */
    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        node.setAlreadySorted(true);
        // Non-object types and reference 0 finish at once without contacting the server.
        if (!myType.isObjectType() || myVariableReference == 0) {
            node.addChildren(XValueChildrenList.EMPTY, true);
        } else if (remainingChildren != null) {
            // non-first addChildren
            remainingChildrenOffset = 0;
            // With 250 cached variables, to is 100, so items 0 to 99 are added, and the link
            // reports 150 more and adds items 100 to 249 in one batch.
            final int to = Math.min(remainingChildrenOffset + 100, remainingChildren.size());
            boolean isLast = to == remainingChildren.size();
            XValueChildrenList childrenList = createChildrenList(remainingChildren, remainingChildrenOffset, to);
            node.addChildren(childrenList, isLast);
            if (!isLast) {
                node.tooManyChildren(remainingChildren.size() - to, () -> node.addChildren(createChildrenList(remainingChildren, to, remainingChildren.size()), true));
                remainingChildrenOffset += 100;
            }
        } else {
            // first addChildren
            VariablesArguments variablesArguments = new VariablesArguments();
            variablesArguments.setVariablesReference(myVariableReference);

            // The request is asynchronous; the callback runs when the future completes, and the
            // cache fields are written there rather than on the calling thread.
            myRemoteServer.variables(variablesArguments).thenAccept(variablesResponse -> {
                // A null response or a null variable array ends the node with no children.
                Variable[] variables = variablesResponse == null ? null : variablesResponse.getVariables();
                if (variables == null) {
                    node.addChildren(XValueChildrenList.EMPTY, true);
                } else {
                    final int len = variables.length;
                    // For 40 variables, to is 40, isLast is true and nothing is cached; for 250,
                    // the first 100 are added and the rest wait behind the "more" link.
                    final int to = Math.min(100, len);
                    boolean isLast = to == len;
                    List<Variable> variableList = Arrays.asList(variables);
                    XValueChildrenList childrenList = createChildrenList(variableList, 0, to);
                    node.addChildren(childrenList, isLast);
                    if (isLast) {
                        remainingChildren = null;
                    } else {
                        node.tooManyChildren(len - to, () -> node.addChildren(createChildrenList(variableList, to, len), true));
                        remainingChildren = variableList;
                        remainingChildrenOffset = 100;
                    }
                }
            }).exceptionally(throwable -> {
                // String.valueOf keeps a null exception message from failing and shows the text
                // "null" instead.
                node.setErrorMessage(String.valueOf(throwable.getMessage()));
                return null;
            });
        }
    }

    private XValueChildrenList createChildrenList(List<Variable> variables, int from, int to) {
        // An inverted range or an end past the list yields the empty list; from equal to to also
        // gives no children.
        if (to < from || to > variables.size()) {
            return XValueChildrenList.EMPTY;
        }

        XValueChildrenList list = new XValueChildrenList(to - from);
        for (int i = from; i < to; i++) {
            Variable variable = variables.get(i);
            VariableView variableView = new VariableView(
                variable.getName(),
                variable.getValue(),
                variable.getType(),
                variable.getVariablesReference(),
                myRemoteServer
            );
            // Children inherit the session so redefineValue, getProject and source-position lookup
            // work for them, and the parent link feeds isShowSetValue.
            variableView.setParent(this);
            variableView.setSession(session);
            list.add(variableView);
        }

        return list;
    }

    /**
     * Get Icons
     *
     * @param type variable type
     */
    private Icon getIcon(ValueType type) {
        // Objects and nodes share the value icon; every other type, including unknown ones, ends
        // at the primitive icon.
        switch (type) {
            case OBJECT:
            case NODE:
                return AllIcons.Debugger.Value;
            case FUNCTION:
                return AllIcons.Nodes.Lambda;
            case ARRAY:
                return AllIcons.Debugger.Db_array;
            case BOOLEAN:
            case NUMBER:
            case BIGINT:
            case STRING:
            default:
                break;
        }

        return AllIcons.Debugger.Db_primitive;
    }

    /**
     * Parse the type name into a value type
     *
     * @param type original argument type
     */
    private ValueType parseType(String type) {
        // Blank type text is treated as undefined before lowercasing.
        if (StringUtils.isBlank(type)) {
            return ValueType.UNDEFINED;
        }

        // Lowercasing with Locale.ENGLISH keeps matching independent of the default locale, so
        // "Double" becomes "double" and maps to NUMBER while "Map" maps to UNDEFINED.
        switch (type.toLowerCase(Locale.ENGLISH)) {
            case "boolean":
                return ValueType.BOOLEAN;
            case "integer":
            case "float":
            case "double":
                return ValueType.NUMBER;
            case "string":
                return ValueType.STRING;
            case "object":
                return ValueType.OBJECT;
            case "array":
                return ValueType.ARRAY;
            case "function":
                return ValueType.FUNCTION;
            case "undefined":
            default:
                return ValueType.UNDEFINED;
        }
    }

    @Nullable
    @Override
    public String getEvaluationExpression() {
        // The bare name is used, with no parent path, so a nested field is evaluated as a plain
        // identifier.
        return getName();
    }

    /**
     * compute source Position
     *
     * @param navigatable Navigatable
     */
    @Override
    public void computeSourcePosition(@NotNull final XNavigatable navigatable) {
        // Requires setSession to have been called; the inline-value capability is looked up for
        // the session's project.
        boolean supportInlineValue = DebugCapabilitiesManager.getInstance().getCapablitiesSettings(session.getProject()).supportInlineValue();
        computeSourcePosition(navigatable, supportInlineValue);
    }

    private void computeSourcePosition(@NotNull final XNavigatable navigatable, boolean supportInlineValue) {
        if (supportInlineValue && this.isShowInline) {
            // PSI lookups need a read action, so the positions are gathered inside one.
            ApplicationManager.getApplication().runReadAction((Runnable) () -> {
                if (!this.myValue.contains(UNSPPORTVALUE)) {
                    List<XSourcePosition> list = getVariableSourcePosition();
                    assert list != null;
                    list.stream().collect(
                        Collectors.collectingAndThen(
                            Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(XSourcePosition::getLine))),
                            ArrayList::new))
                        .forEach(navigatable::setSourcePosition);
                }
            });
        }
    }

    /**
     * get target source position list
     *
     * @return List<XSourcePosition> source position list
     */
    private List<XSourcePosition> getVariableSourcePosition() {
        // An empty list results when there is no session, the process is not a DAPXDebugProcess,
        // or it has no PSI helper.
        if (session != null) {
            XDebugProcess debugProcess = session.getDebugProcess();
            if (debugProcess instanceof DAPXDebugProcess) {
                IPsiHelper psiHelper = ((DAPXDebugProcess) debugProcess).getPsiHelper();
                if (psiHelper != null) {
                    return psiHelper.getVariablePositions(this.myName);
                }
            }
        }
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public XValueModifier getModifier() {
        // No editor is offered when the server's capabilities lack set-value support, whatever the
        // variable.
        if (!DebugCapabilitiesManager.getInstance().getCapablitiesSettings(getProject()).supportSetValue()) {
            return null;
        }
        // Function values are never editable; other types still pass through isShowSetValue.
        if (!this.myType.equals(ValueType.FUNCTION) && this.isShowSetValue()) {
            return new DAPValueModifier(this);
        }
        return null;
    }

    public String getValue() {
        return this.myValue;
    }

    public IDebugProtocolServer getRemoteServer() {
        return myRemoteServer;
    }

    public VariableView getParent() {
        return parent;
    }

    public ValueType getMyType() {
        return myType;
    }

    /**
     * Depends on setSession having been called.
     */
    public Project getProject() {
        return session.getProject();
    }

    public static void setModifyValueLine(int line) {
        modifyValueLine = line;
    }

    public static void setModifyMap(String name, String value) {
        modifyMap.put(name, value);
    }

    public static void setOldSessionHashCode(int oldSessionHashCode) {
        VariableView.oldSessionHashCode = oldSessionHashCode;
    }

    /**
     * redefine variable value when modifying it
     *
     * @param myName variable name
     */
    private void redefineValue(String myName) {
        if (this.session == null) {
            return;
        }
        XSourcePosition currentPosition = this.session.getCurrentPosition();
        if ((currentPosition != null && modifyValueLine != currentPosition.getLine())
            || oldSessionHashCode != this.session.hashCode()) {
            VariableView.modifyMap.clear();
        }
        String value = VariableView.modifyMap.get(myName);
        if (value != null) {
            this.myValue = value;
        }
    }

    private boolean isShowSetValue() {
        // Objects whose name starts with "__proto__" cannot be edited.
        if (this.getMyType().equals(ValueType.OBJECT) && this.getName().startsWith("__proto__")) {
            return false;
        }
        // Inside an array, or a parent whose value text contains "Array", only integer-named
        // elements are editable: "0" passes, "length" does not.
        if ((this.getParent() != null)
            && (this.getParent().getMyType().equals(ValueType.ARRAY) || this.getParent().getValue().contains("Array"))
            && !isInteger(this.getName())) {
            return false;
        }
        // Child names containing both parentheses cannot be edited.
        if (this.getParent() != null && this.getName().contains("(") && this.getName().contains(")")) {
            return false;
        }
        return true;
    }

    private boolean isInteger(String str) {
        // Optional sign followed by zero or more digits, so "-3" and "42" match and so do "" and
        // "+".
        return str.matches("^[-\\+]?[\\d]*$");
    }

    /**
     * add SetValueObserver
     *
     * @param observer SetValueObserver
     */
    public static void addObserver(SetValueObserver observer) {
        setValueObservers.add(observer);
    }

    /**
     * remove SetValueObserver
     *
     * @param observer SetValueObserver
     */
    public static void removeObserver(SetValueObserver observer) {
        setValueObservers.remove(observer);
    }

    /**
     * notify all SetValueObserver to update
     *
     */
    public static void updateSetValue() {
        // Calls update on each registered observer in registration order.
        setValueObservers.forEach(SetValueObserver::update);
    }

    /**
     * Replaces only this view's text; it does not touch modifyMap, so other views with the same
     * name are unaffected.
     */
    public void setMyValue(String myValue) {
        this.myValue = myValue;
    }
}
