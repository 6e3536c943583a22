/*
 * Builds a text id for the debugger's current stack frame so value nodes from different frames
 * stay distinct. The frame is drawn into a throwaway SimpleColoredComponent and its text is used
 * as the id. When that text contains a comma and the frame has a source file under the project,
 * the part after the last comma is replaced by the file path with the project base path removed.
 */
package com.huawei.deveco.xraydebug.ohos.util;

import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.intellij.openapi.project.Project;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;

/**
 * Js value node evaluation util
 */
public class JsValueNodeEvaluationUtil {
    /**
     * Get current stack frame id to ensure uniqueness of value node
     *
     * @param project The project
     * @param xDebugSession The debug session
     * @return string value
     */
    public static String getCurrentStackFrameId(Project project, XDebugSession xDebugSession) {
        XStackFrame xStackFrame = xDebugSession.getCurrentStackFrame();
        // A null frame also fails instanceof, so it gets the fixed localized id too.
        if (!(xStackFrame instanceof DAPStackFrame)) {
            return BundleUtil.getDebuggerString("variable.id.unknown");
        }

        DAPStackFrame dapStackFrame = (DAPStackFrame) xStackFrame;
        SimpleColoredComponent component = new SimpleColoredComponent();
        dapStackFrame.customizePresentation(component);
        String componentStr = component.toString();
        // Text without a comma is returned as is.
        if (!componentStr.contains(",")) {
            return componentStr;
        }
        XSourcePosition sourcePosition = dapStackFrame.getSourcePosition();
        if (sourcePosition != null) {
            String canonicalPath = sourcePosition.getFile().getCanonicalPath();
            String basePath = project.getBasePath();
            if (canonicalPath != null && basePath != null) {
                // E.g. text "a,b,c", file "/p/src/x.js", base "/p" gives "/src/x.js,a,b"; replace
                // removes every occurrence of the base path.
                return canonicalPath.replace(basePath, StringUtil.EMPTY_STR).concat(",")
                    .concat(componentStr.substring(0, componentStr.lastIndexOf(",")));
            }
        }
        // Reached when the frame has no source position or either path is null.
        return componentStr;
    }
}
