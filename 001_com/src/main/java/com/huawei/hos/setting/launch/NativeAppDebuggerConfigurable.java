/*
 * Connects a NativeAppDebuggerState to a NativeAppDebuggerEditor panel. resetFrom copies the five
 * settings from the state into the editor, applyTo copies the same five back, and getComponent
 * exposes the editor's Swing component to the settings UI. The editor is created once in the
 * constructor and kept, so reset and apply always act on the component that was handed out.
 */
package com.huawei.hos.setting.launch;

import com.android.tools.idea.run.editor.AndroidDebuggerConfigurable;
import com.huawei.hos.setting.NativeAppDebuggerEditor;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NativeAppDebuggerConfigurable<S extends NativeAppDebuggerState>
        extends AndroidDebuggerConfigurable<S> {
    private NativeAppDebuggerEditor myNativeAppDebuggerEditor;

    public NativeAppDebuggerConfigurable(Project project) {
        myNativeAppDebuggerEditor = new NativeAppDebuggerEditor(project);
    }

    @Override
    @Nullable
    public JComponent getComponent() {
        return myNativeAppDebuggerEditor.getComponent();
    }

    @Override
    public void resetFrom(@NotNull NativeAppDebuggerState state) {
        myNativeAppDebuggerEditor.setShowStaticGlobalVars(state.getShowStaticGlobalVars());
        myNativeAppDebuggerEditor.setLoggingTargetChannels(state.getLoggingTargetChannels());
        myNativeAppDebuggerEditor.setUserPostAttachCommands(state.getUserPostAttachCommands());
        myNativeAppDebuggerEditor.setUserStartupCommands(state.getUserStartupCommands());
        // Symbol directories are held by a sub-panel of the editor, not by the editor itself.
        myNativeAppDebuggerEditor.getSymbolDirectoriesPanel().setSymbolDirs(state.getSymbolDirs());
    }

    @Override
    public void applyTo(@NotNull NativeAppDebuggerState state) {
        // Mirrors resetFrom field for field; a setting added to only one of the two methods will
        // not round-trip between state and editor.
        state.setShowStaticGlobalVars(myNativeAppDebuggerEditor.getShowStaticGlobalVars());
        state.setLoggingTargetChannels(myNativeAppDebuggerEditor.getLoggingTargetChannels());
        state.setUserPostAttachCommands(myNativeAppDebuggerEditor.getUserPostAttachCommands());
        state.setUserStartupCommands(myNativeAppDebuggerEditor.getUserStartupCommands());
        state.setSymbolDirs(myNativeAppDebuggerEditor.getSymbolDirectoriesPanel().getSymbolDirs());
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
