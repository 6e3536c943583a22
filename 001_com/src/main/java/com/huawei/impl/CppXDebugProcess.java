/*
 * Fits C/C++ handling into the generic DAP debug process: which files it accepts, which breakpoint
 * handlers and types it registers, its extra memory tab and its expression editors. Each stop
 * event becomes a CppXSuspendContext. That context makes one CppXExecutionStack per thread, each
 * stack one CppXStackFrame per frame, and each frame one CppXScope per scope. Scopes and evaluated
 * expressions become CppXValue objects, whose children are CppXValue objects again. Every object
 * in that chain holds this process. The symbol folders of the session are kept in the
 * SymbolFilesInfo held by the process.
 */
package com.huawei.impl;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.bitfun.intellij.breakpoint.handler.BreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.handler.DataBreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.handler.InstructionBreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.handler.SourceBreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.type.DataBreakpointTypeBase;
import com.huawei.bitfun.intellij.breakpoint.type.InstructionBreakpointTypeBase;
import com.huawei.bitfun.intellij.breakpoint.type.SourceBreakpointTypeBase;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.ex.DapXSuspendContext;
import com.huawei.bitfun.intellij.memory.MemoryView;
import com.huawei.bitfun.intellij.start.DebugStartType;
import com.huawei.bitfun.intellij.treemodel.DapSuspendContextNode;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.breakpoint.handler.CppWildcardSymbolicBreakpointHandler;
import com.huawei.breakpoint.type.CppDataBreakpointType;
import com.huawei.breakpoint.type.CppInstructionBreakpointType;
import com.huawei.breakpoint.type.CppSourceBreakpointType;
import com.huawei.protocol.CppDapToServerService;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A C/C++ debug session driven through a DAP server on LLDB: line, instruction, data and symbolic breakpoints, the
 * memory view, and the C/C++ frames, scopes and values of each stop.
 */
public class CppXDebugProcess extends DapXDebugProcess<DapFromServerService, CppDapToServerService> {
    /**
     * Entries are lowercase because isCppFile lowercases the extension before the lookup, so
     * "Main.CPP" matches "cpp". Headers are included, so files such as .h and .hpp are accepted
     * too.
     */
    private static final Set<String> SOURCE_EXTENSIONS =
        Set.of("c", "cc", "cpp", "cxx", "c++", "h", "hh", "hpp", "hxx", "inl");

    /**
     * One shared instance, since it holds no state; its plain-text file type means expression
     * fields in the debugger get no C/C++ language support.
     */
    private static final XDebuggerEditorsProvider EDITORS_PROVIDER = new XDebuggerEditorsProvider() {
        @Override
        public FileType getFileType() {
            return PlainTextFileType.INSTANCE;
        }
    };

    /**
     * The folders of the symbol files of the debugged program, as found for its attach request.
     */
    protected final SymbolFilesInfo symbolFilesInfo = new SymbolFilesInfo();

    /**
     * Passes everything to the base; the launcher is typed to the same pair of server services as
     * this process.
     */
    public CppXDebugProcess(XDebugSession session, Object launchOrAttachArgs, DebugStartType startType,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> connectionLauncher) {
        super(session, launchOrAttachArgs, startType, connectionLauncher);
    }

    /**
     * Whether the file is a C or C++ source or header, by its extension.
     *
     * @param file the file
     * @return true for C/C++
     */
    public static boolean isCppFile(VirtualFile file) {
        // VirtualFile.getExtension returns null for a name without a dot, such as "Makefile", and
        // such files are rejected.
        String extension = file.getExtension();
        // Lowercasing with Locale.ROOT keeps the match independent of the default locale.
        return extension != null && SOURCE_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    @Override
    public DapXSuspendContext<CppXDebugProcess, DapSuspendContextNode> createXSuspendContext(
        StoppedEventArguments stoppedEventArguments) {
        // A new context is built for every stop event; passing this process lets the threads,
        // frames and values below it reach the session.
        return new CppXSuspendContext(stoppedEventArguments, this);
    }

    @Override
    public boolean isVirtualFileSupported(VirtualFile file) {
        return isCppFile(file);
    }

    @NotNull
    @Override
    public String getBalloonNotificationTitle() {
        return "C/C++ Debugger";
    }

    @NotNull
    @Override
    public String getLanguageId() {
        return "cpp";
    }

    @Override
    protected List<BreakpointHandlerBase<?, ?>> createBreakpointHandlers() {
        // There are four handlers, one each for source, instruction, data and wildcard symbolic
        // breakpoints; List.of makes the returned list unmodifiable.
        return List.of(new SourceBreakpointHandlerBase(CppSourceBreakpointType.class, this),
            new InstructionBreakpointHandlerBase(CppInstructionBreakpointType.class, this),
            new DataBreakpointHandlerBase(CppDataBreakpointType.class, this),
            new CppWildcardSymbolicBreakpointHandler(this));
    }

    @Override
    protected void createDebugTabViews() {
        // debugTabViews is inherited; the memory view is the only tab this process adds.
        debugTabViews.add(new MemoryView(this));
    }

    @Override
    public SourceBreakpointTypeBase getSourceBreakpointTypeInstance() {
        // Fetches the instance registered for the extension point rather than building a new one;
        // findExtension gives null when the type is not registered.
        return XBreakpointType.EXTENSION_POINT_NAME.findExtension(CppSourceBreakpointType.class);
    }

    @Override
    public InstructionBreakpointTypeBase getInstructionBreakpointTypeInstance() {
        return XBreakpointType.EXTENSION_POINT_NAME.findExtension(CppInstructionBreakpointType.class);
    }

    @Override
    public DataBreakpointTypeBase getDataBreakpointTypeInstance() {
        return XBreakpointType.EXTENSION_POINT_NAME.findExtension(CppDataBreakpointType.class);
    }

    @NotNull
    @Override
    public XDebuggerEditorsProvider getEditorsProvider() {
        // Returns the same shared provider on every call.
        return EDITORS_PROVIDER;
    }

    /**
     * The symbol folders of a session.
     */
    public static class SymbolFilesInfo {
        /**
         * Starts as an empty immutable set, so the field is never null.
         */
        private Set<File> symbolDirs = Set.of();

        public void setSymbolDirs(Set<File> symbolDirs) {
            // A null argument becomes the empty set; any other set is stored as given, without a
            // copy.
            this.symbolDirs = symbolDirs == null ? Set.of() : symbolDirs;
        }
    }
}
