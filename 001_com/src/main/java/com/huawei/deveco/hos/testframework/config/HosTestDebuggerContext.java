/*
 * Debugger context for test runs that picks a debugger from the module type and the test type, and
 * keeps no saved state. Modules that are not ACE modules, and ACE modules with test type 0, get
 * SuperAppDebugger. ACE modules with any other test type get JsDebugger.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.huawei.deveco.debugger.hos.debug.JsDebugger;
import com.huawei.deveco.debugger.hos.debug.SuperAppDebugger;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.module.Module;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosTestDebuggerContext extends AndroidDebuggerContext implements PersistentStateComponent<Object> {
    private Module myModule;

    /**
     * Only compared with 0 when choosing the debugger.
     */
    private int testType;

    public HosTestDebuggerContext(String debuggerType, Module module, int type) {
        super(debuggerType);
        myModule = module;
        testType = type;
    }

    @Nullable
    @Override
    public AndroidDebugger getAndroidDebugger() {
        final boolean isAceModule = ProjectUtils.isAceModule(myModule);
        // The test type is ignored for modules that are not ACE modules.
        if (!isAceModule) {
            return new SuperAppDebugger();
        }
        // test type 0 is debugged with the app debugger, other types with the JS debugger
        if (testType == 0) {
            return new SuperAppDebugger();
        }
        return new JsDebugger();
    }

    @Nullable
    @Override
    public Object getState() {
        // Returns an empty Optional rather than null, and loadState ignores its input, so nothing
        // is saved or restored between sessions.
        return Optional.empty();
    }

    @Override
    public void loadState(@NotNull Object state) {
        return;
    }

}
