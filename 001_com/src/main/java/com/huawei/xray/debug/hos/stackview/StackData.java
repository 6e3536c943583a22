/*
 * Keeps one shared record of debugger call stacks per device serial and turns them into a
 * MethodNode tree of call chains that can span devices. buildJavaStackFrames or buildJsStackFrames
 * first copy every device's stack into lastStackFrames, then refill the given device's KeyInfo
 * list. buildMethodNode makes a straight chain from that list, and reBuildMethodNode merges a
 * later stack into the existing tree. addKeyStack appends virtual frames for invoke calls on the
 * paused line, and connectStackFrame hangs a response frame under the matching invoke frame of
 * another stack. deviceTypeMap is filled by getDeviceModuleMap and read whenever a node is
 * created.
 */
package com.huawei.xray.debug.hos.stackview;

import com.android.ddmlib.IDevice;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.deveco.ace.debug.hos.crossprocess.IdlBreakpointHelper;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.intellij.debugger.engine.JavaStackFrame;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.StackFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class StackData {
    private static final Logger LOG = Logger.getInstance(StackData.class);
    /**
     * Built eagerly, and the constructor is private, so every caller shares the state below
     * through getInstance.
     */
    private static final StackData INSTANCE = new StackData();
    /**
     * Root of the call chain tree; it stays null until buildMethodNode or setMethodNode runs, and
     * the searches return empty while it is null.
     */
    private MethodNode methodNode;
    private Map<IDevice, Module> deviceModuleMap;
    /**
     * Keyed by device serial; each list keeps the order of the frame list given to a build method,
     * with any virtual frames from addKeyStack appended at the end.
     */
    private Map<String, ArrayList<KeyInfo>> stackFrames = new HashMap<>();
    /**
     * Keyed by filePath + methodName + lineNumber joined as text, e.g. "/a/b.js", "foo" and 12
     * give "/a/b.jsfoo12"; it is cleared on every build call.
     */
    private Map<String, XStackFrame> javaStackFrameMap = new HashMap<>();
    /**
     * Nodes copy the type when they are created, so a device not yet seen by getDeviceModuleMap
     * gives a null type.
     */
    private Map<IDevice, String> deviceTypeMap = new HashMap<>();
    private List<IdlBreakpointHelper.StepIntoPoint> stepIntoPoints = new ArrayList<>();
    private List<IdlBreakpointHelper.BreakpointInfo> breakpoints = new ArrayList<>();
    /**
     * INVOKE_METHODS and RESPONSE_METHODS are parallel: entry i of one pairs with entry i of the
     * other, and connectStackFrame walks them by the same index.
     */
    private static final List<String> INVOKE_METHODS = new ArrayList<>();
    private static final List<String> RESPONSE_METHODS = new ArrayList<>();
    /**
     * A copy of every device's list taken just before one device's list is rebuilt; it lets a new
     * stop be compared with the previous one.
     */
    private Map<String, ArrayList<KeyInfo>> lastStackFrames = new HashMap<>();
    /**
     * Once addChildNode sets this, isSameLogicCodeBlock answers true without looking at frames
     * until setSameLogicCodeBlock(false) is called.
     */
    private boolean isSameLogicCodeBlock;

    private StackData() {

    }

    static {
        // 初始化startAbility的请求和响应
        INVOKE_METHODS.add("startAbility");
        RESPONSE_METHODS.add("onStart");
        // 初始化connectAbility的请求和响应
        INVOKE_METHODS.add("connectAbility");
        RESPONSE_METHODS.add("onConnect");
        // 初始化androidAPI的请求和响应
        INVOKE_METHODS.add("sendRequest");
        RESPONSE_METHODS.add("onRemoteRequest");
        // callAbility, subscribeAbilityEvent and unsubscribeAbilityEvent also answer with
        // onRemoteRequest, so an onRemoteRequest stop tries sendRequest first and then each of
        // these in turn.
        INVOKE_METHODS.add("callAbility");
        RESPONSE_METHODS.add("onRemoteRequest");
        INVOKE_METHODS.add("subscribeAbilityEvent");
        RESPONSE_METHODS.add("onRemoteRequest");
        INVOKE_METHODS.add("unsubscribeAbilityEvent");
        RESPONSE_METHODS.add("onRemoteRequest");
        // startAbility与响应函数onNewIntent也组成调用链
        INVOKE_METHODS.add("startAbility");
        RESPONSE_METHODS.add("onNewIntent");
    }

    public static StackData getInstance() {
        return INSTANCE;
    }

    /**
     * 根据设备的栈帧列表，构建出调用链树的根节点
     *
     * @param device 设备号
     * @param module 模块名称
     */
    public void buildMethodNode(IDevice device, String module) {
        // Each frame becomes the single child of the one before it, e.g. frames [main, a, b] give
        // main -> a -> b with b marked current; an empty list leaves methodNode null.
        MethodNode rootNode = null;
        MethodNode currNode = null;
        ArrayList<KeyInfo> keyInfos = stackFrames.get(device.getSerialNumber());
        int size = keyInfos.size();
        for (int i = 0; i < size; i++) {
            KeyInfo stackFrame = keyInfos.get(i);
            MethodNode node = getMethodNode(stackFrame, device, module);
            // The last frame in the list is the one the debugger is paused in.
            if (i == size - 1) {
                node.isCurrent = true;
            }
            if (rootNode == null) {
                currNode = rootNode = node;
            } else {
                currNode.children.add(node);
                currNode = node;
            }
        }
        methodNode = rootNode;
    }

    /**
     * isVirtual is not copied, so a node does not record whether its frame came from addKeyStack.
     */
    private MethodNode getMethodNode(KeyInfo stackFrame, IDevice device, String module) {
        MethodNode node = new MethodNode();
        node.device = device.getSerialNumber();
        node.deviceType = deviceTypeMap.get(device);
        node.module = module;
        node.methodName = stackFrame.methodName;
        node.filePath = stackFrame.filePath;
        node.lineNumber = stackFrame.lineNumber;
        node.methodLine = stackFrame.methodLine;
        return node;
    }

    /**
     * 根据函数节点获取该函数所在的调用链树节点
     *
     * @param frame 栈帧
     * @return 对应的调用链树节点
     */
    public Optional<MethodNode> searchMethodNode(KeyInfo frame) {
        // Breadth-first search matching on method name and line only, so when two nodes share
        // both, the shallower one is returned.
        String methodName = frame.methodName;
        int lineNumber = frame.lineNumber;
        Queue<MethodNode> queue = new LinkedList<>();
        if (methodNode == null) {
            return Optional.empty();
        }
        queue.add(methodNode);
        while (!queue.isEmpty()) {
            MethodNode node = queue.poll();
            if (node.methodName.equals(methodName) && node.lineNumber == lineNumber) {
                return Optional.of(node);
            }
            ArrayList<MethodNode> children = node.children;
            if (children.size() > 0) {
                queue.addAll(children);
            }
        }
        return Optional.empty();
    }

    /**
     * 取消所有调用树节点的选择
     */
    public void updateMethodNode() {
        // reBuildMethodNode and addChildNode set isCurrent without clearing other nodes, so this
        // must run first if only one node should stay current.
        Queue<MethodNode> queue = new LinkedList<>();
        if (methodNode == null) {
            return;
        }
        queue.add(methodNode);
        while (!queue.isEmpty()) {
            MethodNode node = queue.poll();
            node.isCurrent = false;
            ArrayList<MethodNode> children = node.children;
            if (children.size() > 0) {
                queue.addAll(children);
            }
        }
    }

    /**
     * 二次加载构建调用树
     *
     * @param module 设备当前在运行的模块
     * @param device 设备
     */
    public void reBuildMethodNode(IDevice device, String module) {
        // Merges a new stack into the tree pair by pair, e.g. tree main -> a -> b and stack [main,
        // a, c]: pair (main, a) finds a already there, and pair (a, c) adds c as a second child of
        // a, marked current.
        ArrayList<KeyInfo> keyInfos = stackFrames.get(device.getSerialNumber());
        int size = keyInfos.size();
        if (size == 0) {
            return;
        }
        // A single frame only marks its existing node; nothing is added if the tree lacks it.
        if (size < 2) {
            Optional<MethodNode> node = StackData.getInstance().searchMethodNode(keyInfos.get(0));
            node.ifPresent(n -> n.isCurrent = true);
            return;
        }
        for (int index = 1; index < size; index++) {
            if (keyInfos.get(index - 1) == null) {
                continue;
            }
            dealWithChildrenNode(device, module, keyInfos, size, index);
        }
    }

    private void dealWithChildrenNode(
        IDevice device, String module, ArrayList<KeyInfo> keyInfos, int size, int index) {
        // If the parent frame is not in the tree this pair is skipped, though a later pair can
        // still attach if its own parent is found.
        Optional<MethodNode> parentNode = StackData.getInstance().searchMethodNode(keyInfos.get(index - 1));
        if (!parentNode.isPresent()) {
            return;
        }
        String sourcePath = keyInfos.get(index).filePath;
        String methodName = keyInfos.get(index).methodName;
        int lineNumber = keyInfos.get(index).lineNumber;
        ArrayList<MethodNode> children = parentNode.get().children;
        boolean isPresent = false;
        for (MethodNode child : children) {
            // Unlike searchMethodNode, a child must also match on file path, compared null-safely.
            if (child.methodName.equals(methodName) && Objects.equals(child.filePath, sourcePath) && child.lineNumber
                == lineNumber) {
                if (index == size - 1) {
                    child.isCurrent = true;
                }
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            MethodNode node = new MethodNode();
            node.device = device.getSerialNumber();
            node.deviceType = deviceTypeMap.get(device);
            node.module = module;
            node.filePath = sourcePath;
            node.methodName = methodName;
            node.lineNumber = lineNumber;
            node.methodLine = keyInfos.get(index).methodLine;
            if (index == size - 1) {
                node.isCurrent = true;
            }
            parentNode.get().children.add(node);
        }
    }

    /**
     * ts侧发现是invoke点断住，刷单栈模式时，call chain-view不显示，需要找一下显示的锚点
     *
     * @param device         设备号
     * @param file           文件路径
     * @param sourcePosition 定位到的断点
     */
    public void addKeyStack(IDevice device, VirtualFile file, XSourcePosition sourcePosition) {
        AtomicReference<Document> document = new AtomicReference<>();
        // The document is fetched on the event dispatch thread, and invokeAndWait blocks until it
        // is set.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            document.set(FileDocumentManager.getInstance().getDocument(file));
        });
        // XSourcePosition lines are 0-based, as getLineEndOffset expects, so the text runs from
        // the breakpoint offset to the end of that same line.
        int end = document.get().getLineEndOffset(sourcePosition.getLine());
        String content = document.get().getText(TextRange.create(sourcePosition.getOffset(), end));
        // A plain substring test, so only the first matching name is added, e.g. a line calling
        // startAbilityForResult matches startAbility.
        for (String method : INVOKE_METHODS) {
            if (content.contains(method)) {
                KeyInfo keyInfo = new KeyInfo();
                keyInfo.filePath = file.getPath();
                keyInfo.methodName = method;
                keyInfo.lineNumber = sourcePosition.getLine();
                keyInfo.methodLine = sourcePosition.getLine();
                keyInfo.isVirtual = true;
                // The virtual frame goes to the end of the device's list, so it becomes the last
                // frame that connectStackFrame on another device compares with an invoke name.
                getInstance().stackFrames.get(device.getSerialNumber()).add(keyInfo);
                break;
            }
        }
        if (stepIntoPoints == null) {
            return;
        }
        for (IdlBreakpointHelper.StepIntoPoint stepIntoPoint : stepIntoPoints) {
            String methodName = stepIntoPoint.getMethod().getName();
            if (content.contains(methodName)) {
                KeyInfo keyInfo = new KeyInfo();
                // The frame takes the step-into target file but the line of the paused position
                // here.
                keyInfo.filePath = stepIntoPoint.getStepIntoFileUrl();
                keyInfo.methodName = methodName;
                keyInfo.lineNumber = sourcePosition.getLine();
                keyInfo.isVirtual = true;
                getInstance().stackFrames.get(device.getSerialNumber()).add(keyInfo);
                break;
            }
        }
    }

    /**
     * 查找push断点，从function tree中查找是否能够找到对应的callChain树，如能，在对应的callChain树上打标CurrentTag
     *
     * @param device         设备
     * @param module         跳转的断点所属模块
     * @param sourcePosition 定位到的断点所在位置
     */
    public void connectStackFrame(IDevice device, String module, XSourcePosition sourcePosition) {
        // The last frame of this device is taken as the response side, e.g. a top frame onConnect
        // pairs with connectAbility, and a stack whose last frame is connectAbility gets the new
        // node.
        ArrayList<KeyInfo> stackInfo = stackFrames.get(device.getSerialNumber());
        if (stackInfo != null && stackInfo.size() >= 1) {
            String methodName = stackInfo.get(stackInfo.size() - 1).methodName;
            for (int i = 0; i < RESPONSE_METHODS.size(); i++) {
                String responseMethod = RESPONSE_METHODS.get(i);
                String invokeMethod = INVOKE_METHODS.get(i);
                // contains is used, so a top method whose name includes a response name, such as
                // onStartCommand for onStart, also counts.
                if (methodName.contains(responseMethod)) {
                    for (Map.Entry<String, ArrayList<KeyInfo>> entry : stackFrames.entrySet()) {
                        String deviceSerial = entry.getKey();
                        ArrayList<KeyInfo> keyInfos = null;
                        if (deviceSerial.equals(device.getSerialNumber())) {
                            // For this same device the earlier snapshot is used, because its
                            // current list already holds the new stop.
                            keyInfos = lastStackFrames.get(deviceSerial);
                        } else {
                            keyInfos = stackFrames.get(deviceSerial);
                        }
                        if (keyInfos == null || keyInfos.size() < 1) {
                            continue;
                        }
                        if (keyInfos.get(keyInfos.size() - 1).methodName.equals(invokeMethod)) {
                            addChildNode(device, module, keyInfos, sourcePosition, responseMethod);
                            // Returning after the first attachment means the IDL check below runs
                            // only when no pairing matched.
                            return;
                        }
                    }
                }
            }
            processIdlSituation(device, module, sourcePosition, methodName);
        }

    }

    private void processIdlSituation(
        IDevice device, String module, XSourcePosition sourcePosition, String methodName) {
        // A null list, as with setBreakpoints(null), skips the IDL check entirely.
        if (breakpoints == null) {
            return;
        }
        for (IdlBreakpointHelper.BreakpointInfo breakpointInfo : breakpoints) {
            String idlMethodName = breakpointInfo.getMethod().getName();
            // Any IDL breakpoint whose method name is contained in the current top method triggers
            // a search of the other devices for a stack that ends in exactly that top method.
            if (methodName.contains(idlMethodName)) {
                for (Map.Entry<String, ArrayList<KeyInfo>> entry : stackFrames.entrySet()) {
                    String deviceSerial = entry.getKey();
                    if (deviceSerial.equals(device.getSerialNumber())) {
                        continue;
                    }
                    ArrayList<KeyInfo> keyInfos = stackFrames.get(deviceSerial);
                    if (keyInfos == null || keyInfos.size() < 1) {
                        continue;
                    }
                    if (keyInfos.get(keyInfos.size() - 1).methodName.equals(methodName)) {
                        addChildNode(device, module, keyInfos, sourcePosition, methodName);
                        // The break ends only the device search; later breakpoint entries can
                        // still attach further nodes.
                        break;
                    }
                }
            }
        }
    }

    private void addChildNode(
        IDevice device, String module, ArrayList<KeyInfo> keyInfos, XSourcePosition sourcePosition, String invokeMethod) {
        // The parent is the tree node of the other stack's top frame; callers pass the response or
        // current method name as invokeMethod.
        Optional<MethodNode> parentNode = StackData.getInstance().searchMethodNode(keyInfos.get(keyInfos.size() - 1));
        if (!parentNode.isPresent()) {
            return;
        }
        VirtualFile file = sourcePosition.getFile();
        ArrayList<MethodNode> children = parentNode.get().children;
        String path = file.getPath();
        int line = sourcePosition.getLine();
        boolean isPresent = false;
        for (MethodNode childNode : children) {
            if (childNode.methodName.equals(invokeMethod) && Objects.equals(childNode.filePath, path) && childNode.lineNumber
                == line + 1) {
                childNode.isCurrent = true;
                isPresent = true;
                break;
            }
        }
        if (!isPresent) {
            MethodNode node = new MethodNode();
            node.device = device.getSerialNumber();
            node.deviceType = deviceTypeMap.get(device);
            node.module = module;
            node.filePath = path;
            node.methodName = invokeMethod;
            node.lineNumber = line + 1;
            node.methodLine = line;
            node.isCurrent = true;
            parentNode.get().children.add(node);
        }
        // Lets the next isSameLogicCodeBlock call report true for the linked stacks.
        isSameLogicCodeBlock = true;
    }

    /**
     * 更新Java栈帧
     *
     * @param list   栈帧集合
     * @param device 设备号
     */
    public void buildJavaStackFrames(ArrayList<StackFrame> list, String device) {
        clearAndSaveStackFrame(device);
        // Only frames of the latest stop stay reachable through the map.
        javaStackFrameMap.clear();
        for (int i = 0; i < list.size(); i++) {
            StackFrame stackFrame = list.get(i);
            KeyInfo keyInfo = new KeyInfo();
            try {
                // When JDI has no source information the path stays null, and the map key then
                // starts with "null".
                keyInfo.filePath = stackFrame.location().sourcePath();
            } catch (AbsentInformationException e) {
                LOG.error(e.toString());
            }
            keyInfo.methodName = stackFrame.location().method().name();
            keyInfo.lineNumber = stackFrame.location().method().location().lineNumber();
            keyInfo.methodLine = stackFrame.location().method().location().lineNumber() - 1;
            stackFrames.get(device).add(keyInfo);
            // JDI frames are paired with MessageSender's list by position only; frames past that
            // list's end get no map entry.
            if (i < MessageSender.getJavaStackFrameList().size()) {
                JavaStackFrame javaStackFrame = MessageSender.getJavaStackFrameList().get(i);
                javaStackFrameMap.put(keyInfo.filePath + keyInfo.methodName + keyInfo.lineNumber, javaStackFrame);
            }
        }
    }

    private void clearAndSaveStackFrame(String device) {
        lastStackFrames.clear();
        for (Map.Entry<String, ArrayList<KeyInfo>> entry : stackFrames.entrySet()) {
            // Each list is copied, so clearing or appending to the live lists later leaves the
            // snapshot intact; every device is copied, not only this one.
            ArrayList<KeyInfo> tempList = new ArrayList<>(entry.getValue());
            lastStackFrames.put(entry.getKey(), tempList);
        }
        // Creates an empty list the first time a device is seen, so the later get calls for it
        // return a list.
        stackFrames.computeIfAbsent(device, element -> new ArrayList<>());
        stackFrames.get(device).clear();
    }

    /**
     * 构造JS栈帧信息
     *
     * @param list    XStackFramesList
     * @param device  当前设备号
     * @param project 当前工程
     */
    public void buildJsStackFrames(ArrayList<DAPStackFrame> list, String device, Project project) {
        clearAndSaveStackFrame(device);
        javaStackFrameMap.clear();
        for (int i = 0; i < list.size(); i++) {
            DAPStackFrame stackFrame = list.get(i);
            KeyInfo keyInfo = new KeyInfo();
            XSourcePosition sourcePosition = stackFrame.getSourcePosition();
            // Frames without a position, or whose file has no PSI, are skipped, so list indexes
            // here need not match positions in the stored list.
            if (sourcePosition == null) {
                continue;
            }
            // Every frame in the same function gets the function's position, whatever line it is
            // paused on.
            XSourcePosition position = getFunctionPosition(sourcePosition, project);
            if (position == null) {
                continue;
            }
            keyInfo.filePath = position.getFile().getPath();
            keyInfo.methodName = stackFrame.getMethodName();
            // This line is the enclosing function's 0-based line.
            keyInfo.lineNumber = position.getLine();
            keyInfo.methodLine = position.getLine();
            stackFrames.get(device).add(keyInfo);
            // Two frames of the same function name in the same function and file share a key, and
            // the later one replaces the earlier.
            javaStackFrameMap.put(keyInfo.filePath + keyInfo.methodName + keyInfo.lineNumber, stackFrame);
        }
    }

    public void setStepIntoPoints(List<IdlBreakpointHelper.StepIntoPoint> stepIntoPoints) {
        // Passing null makes addKeyStack stop before the step-into scan.
        this.stepIntoPoints = stepIntoPoints;

    }

    public void setBreakpoints(List<IdlBreakpointHelper.BreakpointInfo> breakpoints) {
        this.breakpoints = breakpoints;
    }

    /**
     * 获取设备module映射关系
     *
     * @param project 当前工程
     * @return 设备 <-> module 映射关系
     */
    public Map<IDevice, Module> getDeviceModuleMap(Project project) {
        // Computed once: later calls return the cached map, and deviceTypeMap is filled only on
        // that first call unless setDeviceModuleMap replaces the map.
        if (deviceModuleMap != null) {
            return deviceModuleMap;
        }
        deviceModuleMap = DebuggerUtils.getDeviceModuleMap(project);
        Set<Map.Entry<IDevice, Module>> entries = deviceModuleMap.entrySet();
        for (Map.Entry<IDevice, Module> entry : entries) {
            IDevice device = entry.getKey();
            String deviceType = DebuggerUtils.getDeviceType(device);
            deviceTypeMap.put(device, deviceType);
        }
        return deviceModuleMap;
    }

    /**
     * 判断是否属于同一外部栈帧（逻辑调用块相同）
     *
     * @param serialNum 设备号
     * @return 逻辑调用块是否相同
     */
    public boolean isSameLogicCodeBlock(String serialNum) {
        // Otherwise true when any frame appears in both the previous and the current stack of this
        // device, compared by KeyInfo.equals, e.g. previous [main, a] and current [main, b] share
        // main.
        if (isSameLogicCodeBlock) {
            return isSameLogicCodeBlock;
        }
        ArrayList<KeyInfo> lastKeyInfos = lastStackFrames.get(serialNum);
        ArrayList<KeyInfo> keyInfos = stackFrames.get(serialNum);

        // A device with no snapshot, as on its first stop, counts as a different block.
        if (lastKeyInfos == null) {
            return false;
        }
        for (KeyInfo lastKeyInfo : lastKeyInfos) {
            if (keyInfos.contains(lastKeyInfo)) {
                return true;
            }
        }
        for (KeyInfo keyInfo : keyInfos) {
            if (lastKeyInfos.contains(keyInfo)) {
                return true;
            }
        }
        return false;
    }

    public void setSameLogicCodeBlock(boolean sameLogicCodeBlock) {
        isSameLogicCodeBlock = sameLogicCodeBlock;
    }

    public List<IdlBreakpointHelper.BreakpointInfo> getBreakpoints() {
        return breakpoints;
    }

    private XSourcePosition getFunctionPosition(XSourcePosition sourcePosition, Project project) {
        AtomicReference<XSourcePosition> position = new AtomicReference<>();
        // PSI is read on the event dispatch thread; the method definition around the offset is
        // preferred, then a function declaration, and with neither the original position is
        // returned.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            PsiManager psiManager = PsiManager.getInstance(project);
            PsiFile psiFile = psiManager.findFile(sourcePosition.getFile());
            // With no PSI file the result stays null, which makes buildJsStackFrames skip the
            // frame.
            if (psiFile == null) {
                return;
            }
            PsiElement psiElement = psiFile.findElementAt(sourcePosition.getOffset());
            JavaScriptNamedElement psiFunction = PsiTreeUtil.getParentOfType(
                psiElement, JavaScriptMethodDefinition.class);
            if (psiFunction == null) {
                psiFunction = PsiTreeUtil.getParentOfType(psiElement, JavaScriptFunctionDeclaration.class);
            }
            if (psiFunction == null) {
                position.set(sourcePosition);
            } else {
                position.set(XDebuggerUtil.getInstance().createPositionByElement(psiFunction));
            }
        });
        return position.get();
    }

    /**
     * 函数栈帧结构体
     */
    public static class KeyInfo {
        /**
         * Fields are protected and set directly by StackData rather than through accessors.
         */
        protected String methodName;
        protected String filePath;
        protected int lineNumber;
        protected int methodLine;
        // 是否为虚拟节点，如invoke点的拟态节点，该拟态节点不参与逻辑执行，但辅助定位
        protected boolean isVirtual;

        /**
         * methodLine is ignored, and isVirtual is compared, so a virtual frame never equals a real
         * frame at the same place.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            if (!(obj instanceof KeyInfo)) {
                return false;
            }
            KeyInfo stackInfo = (KeyInfo) obj;
            return lineNumber == stackInfo.lineNumber && isVirtual == stackInfo.isVirtual
                && Objects.equals(methodName, stackInfo.methodName) && Objects.equals(filePath, stackInfo.filePath);
        }

        @Override
        public int hashCode() {
            // Uses exactly the fields compared in equals, so equal frames hash alike in lists and
            // maps.
            return Objects.hash(methodName, filePath, lineNumber, isVirtual);
        }
    }

    /**
     * Returns the field itself, so callers see the map cleared and refilled by later build calls.
     */
    public Map<String, XStackFrame> getJavaStackFrameMap() {
        return javaStackFrameMap;
    }

    public MethodNode getMethodNode() {
        return methodNode;
    }

    public void setMethodNode(MethodNode methodNode) {
        this.methodNode = methodNode;
    }

    public Map<IDevice, Module> getDeviceModuleMap() {
        return deviceModuleMap;
    }

    public void setDeviceModuleMap(Map<IDevice, Module> deviceModuleMap) {
        this.deviceModuleMap = deviceModuleMap;
    }

    /**
     * Returns the live map, so changes made through it affect every method above.
     */
    public Map<String, ArrayList<KeyInfo>> getStackFrames() {
        return stackFrames;
    }

    public void setStackFrames(Map<String, ArrayList<KeyInfo>> stackFrames) {
        // A replacement map should hold a list for each device serial that later calls read, since
        // several methods call get on it without a null check.
        this.stackFrames = stackFrames;
    }
}
