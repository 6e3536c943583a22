/*
 * Changes a variable by sending the adapter an evaluate request for the assignment "path=value",
 * run in the session's current DAP frame. The path is built by walking up from the node through
 * its object-typed ancestors. Member names made of digits become bracket indexes, and an array or
 * undefined ancestor indexes the first segment. On success, the result is recorded in
 * VariableView's static state under that path, together with the session hash and the current
 * line, before updateSetValue is called.
 */
package com.huawei.dap.debug.variable;

import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.dap.util.DAPDebuggerBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueModifier;

import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.debugger.values.ValueType;

/**
 * This class is used for modifying variables
 *
 */
public class DAPValueModifier extends XValueModifier {
    private static final Logger LOG = Logger.getInstance(DAPValueModifier.class);

    private final VariableView mValueNode;
    /**
     * Matches an optional + or - sign followed by digits, for example "3" or "-1". Such names are
     * written as indexes rather than as dotted members.
     */
    private Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

    /**
     * Constructor
     * @param mValueNode the value node to be modified
     */
    DAPValueModifier(VariableView mValueNode) {
        this.mValueNode = mValueNode;
    }

    /**
     * Calculate the initial value editor text
     *
     * @param callback callback of the value node
     */
    @Override
    public void calculateInitialValueEditorText(XInitialValueCallback callback) {
        // The editor opens with the value currently shown for the node.
        callback.setValue(mValueNode.getValue());
    }

    /**
     * Set the value of the variable view node
     *
     * @param expression  expression
     * @param callback callback
     */
    @Override
    public void setValue(@NotNull XExpression expression, @NotNull XModificationCallback callback) {
        StringBuilder name = null;
        // A node without a parent is addressed by its bare name. Nested nodes need the full path
        // from their ancestors.
        if(mValueNode.getParent() == null) {
            name = new StringBuilder(mValueNode.getName());
        }else {
            name = constructName();
        }
        String value = expression.getExpression();
        EvaluateArguments args = new EvaluateArguments();
        // For example, a path "obj.x" and an input "5" produce the expression "obj.x=5".
        args.setExpression(String.format(Locale.ENGLISH, "%s=%s",name,value));
        // The assignment is evaluated in the frame the user selected.
        XDebugSession session = XDebuggerManager.getInstance(mValueNode.getProject()).getCurrentSession();
        XStackFrame frame = session == null ? null : session.getCurrentStackFrame();
        // Falls back to frame id 0 when there is no session or the selected frame is not a
        // DAPStackFrame.
        args.setFrameId(frame instanceof DAPStackFrame ? ((DAPStackFrame) frame).getId() : 0);
        // The name is copied into a final string, because the lambda below cannot capture the
        // reassigned builder variable.
        String finalMyName = name.toString();
        mValueNode.getRemoteServer().evaluate(args).thenApply(response -> {
            // A null response shows an error dialog, queued on the UI thread with invokeLater. The
            // modification is still reported as finished, so the callback is always completed.
            if(response == null){
                ApplicationManager.getApplication().invokeLater(()->{
                    Messages.showErrorDialog(mValueNode.getProject(), DAPDebuggerBundle.message("exception.setvalue",value),
                            "Error");
                });
                callback.valueModified();
                return null;
            }
            // The session hash, the line and the path-to-result entry are all stored before
            // updateSetValue, so the refresh that follows can read them.
            XDebugSession debugSession = XDebuggerManager.getInstance(mValueNode.getProject()).getCurrentSession();
            if(debugSession != null) {
                VariableView.setOldSessionHashCode(debugSession.hashCode());
            }
            XSourcePosition currentPosition = debugSession == null ? null : debugSession.getCurrentPosition();
            if(currentPosition != null) {
                VariableView.setModifyValueLine(currentPosition.getLine());
            }
            VariableView.setModifyMap(finalMyName,response.getResult());
            VariableView.updateSetValue();
            callback.valueModified();
            return null;
        }).exceptionally(error -> {
            // String.valueOf turns a missing message into the text "null".
            callback.errorOccurred(String.valueOf(error.getMessage()));
            LOG.error(error.getMessage());
            return null;
        });
    }

    /**
     * Worked example: node "0", parent "items" (OBJECT), grandparent "data" (OBJECT). The first
     * pass gives "items[0]" and the second gives "data.items[0]". The loop stops at the first
     * ancestor that is not an object.
     */
    private StringBuilder constructName() {
        VariableView parent = mValueNode.getParent();
        StringBuilder name = new StringBuilder(mValueNode.getName());
        String currentName = mValueNode.getName();
        while ( parent != null && parent.getMyType() == ValueType.OBJECT) {
            if(currentName != null && isInteger(currentName)) {
                // Only the leading currentName characters are replaced, because the first segment
                // of the path is always the most recently added name.
                name.replace(0, currentName.length(), parent.getName() + "[" + currentName + "]");
            }else {
                name.insert(0, parent.getName() + ".");
            }
            currentName = parent.getName();
            parent = parent.getParent();
        }
        // If the first non-object ancestor is an array or undefined, the built path is prefixed with
        // that ancestor's name indexing its first segment, e.g. "list[2]" or "list[2].x".
        if(parent != null && (parent.getMyType() == ValueType.ARRAY || parent.getMyType() == ValueType.UNDEFINED)){
            name.replace(0, currentName.length(), parent.getName() + "[" + currentName + "]");
        }
        return name;
    }

    private boolean isInteger(String currentName) {
        return pattern.matcher(currentName).matches();
    }
}
