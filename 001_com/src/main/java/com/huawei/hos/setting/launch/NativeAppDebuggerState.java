/*
 * Holds the per-configuration settings of the native debugger: whether static and global variables
 * are shown, the logging channels, symbol directories, and user commands for startup and after
 * attaching. Of these, readExternal and writeExternal persist only the three lists, each as child
 * elements under its own tag; the boolean and the logging string are not written by these two
 * methods. validate adds an error only for a debug launch of a Gradle module whose selected build
 * type is not debuggable.
 */
package com.huawei.hos.setting.launch;

import com.android.builder.model.BuildType;
import com.android.builder.model.BuildTypeContainer;
import com.android.builder.model.Variant;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.run.ValidationError;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.google.common.collect.Lists;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.openapi.util.JDOMExternalizerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NativeAppDebuggerState extends AndroidDebuggerState {
    /**
     * These tag names key the saved XML children; renaming one means lists saved under the old
     * name are no longer read back.
     */
    private static final String TAG_SYMBOL_DIRS = "symbol_dirs";
    private static final String TAG_STARTUP_COMMANDS = "startup_commands";
    private static final String TAG_POST_ATTACH_COMMANDS = "post_attach_commands";

    private boolean isMyShowStaticGlobalVars = true;
    /**
     * Default logging channels, kept until setLoggingTargetChannels replaces the string.
     */
    private String myLoggingTargetChannels = "lldb process:gdb-remote packets";
    /**
     * The list objects are never replaced, only cleared and refilled, so references returned by
     * the getters stay live and see later changes.
     */
    private List<String> mySymbolDirs = Lists.newLinkedList();
    private List<String> myUserStartupCommands = Lists.newLinkedList();
    private List<String> myUserPostAttachCommands = Lists.newLinkedList();

    @Override
    @NotNull
    public List<ValidationError> validate(@NotNull AndroidFacet facet, @Nullable Executor executor) {
        List<ValidationError> errors = Lists.newArrayList();
        // Any executor that isn't a DefaultDebugExecutor, such as a plain run, skips the check and
        // gets an empty list.
        if (!(executor instanceof DefaultDebugExecutor)) {
            return errors;
        }

        AndroidModuleModel androidModel = AndroidModuleModel.get(facet);
        // A module with no Android model, or without the Gradle facet, passes with no errors.
        if (androidModel == null || !GradleFacet.isAppliedTo(facet.getModule())) {
            return errors;
        }

        Variant selectedVariant = androidModel.getSelectedVariant();
        // If no build type container matches the selected variant's build type, that case also
        // passes.
        BuildTypeContainer buildTypeContainer = androidModel.findBuildType(selectedVariant.getBuildType());
        if (buildTypeContainer == null) {
            return errors;
        }

        BuildType buildType = buildTypeContainer.getBuildType();
        if (!buildType.isDebuggable()) {
            // The only error this method ever adds, and it is marked fatal.
            errors.add(ValidationError.fatal("Build type isn't debuggable"));
        }

        return errors;
    }

    @NotNull
    public List<String> getSymbolDirs() {
        return mySymbolDirs;
    }

    public void setSymbolDirs(@NotNull List<String> symDirs) {
        // Clearing before adding replaces the contents; passing this object's own getSymbolDirs()
        // list would therefore empty it before copying.
        mySymbolDirs.clear();
        mySymbolDirs.addAll(symDirs);
    }

    public boolean nativeDebuggerPreferred() {
        // Always false here.
        return false;
    }

    public boolean getShowStaticGlobalVars() {
        return this.isMyShowStaticGlobalVars;
    }

    public void setShowStaticGlobalVars(boolean isShowStaticGlobalVars) {
        this.isMyShowStaticGlobalVars = isShowStaticGlobalVars;
    }

    @NotNull
    public String getLoggingTargetChannels() {
        return myLoggingTargetChannels;
    }

    public void setLoggingTargetChannels(@NotNull String loggingTargetChannels) {
        this.myLoggingTargetChannels = loggingTargetChannels;
    }

    @NotNull
    public List<String> getUserStartupCommands() {
        return myUserStartupCommands;
    }

    public void setUserStartupCommands(@NotNull Collection<String> userStartupCommands) {
        myUserStartupCommands.clear();
        myUserStartupCommands.addAll(userStartupCommands);
    }

    @NotNull
    public List<String> getUserPostAttachCommands() {
        return myUserPostAttachCommands;
    }

    public void setUserPostAttachCommands(@NotNull Collection<String> userPostAttachCommands) {
        myUserPostAttachCommands.clear();
        myUserPostAttachCommands.addAll(userPostAttachCommands);
    }

    @Override
    public void readExternal(Element element) {
        super.readExternal(element);

        // Each list is cleared before loading, so reading into a state that already holds entries
        // replaces them instead of appending.
        mySymbolDirs.clear();
        mySymbolDirs.addAll(JDOMExternalizerUtil.getChildrenValueAttributes(element, TAG_SYMBOL_DIRS));

        myUserStartupCommands.clear();
        myUserStartupCommands.addAll(JDOMExternalizerUtil.getChildrenValueAttributes(element, TAG_STARTUP_COMMANDS));

        myUserPostAttachCommands.clear();
        myUserPostAttachCommands
                .addAll(JDOMExternalizerUtil.getChildrenValueAttributes(element, TAG_POST_ATTACH_COMMANDS));
    }

    @Override
    public void writeExternal(Element element) {
        super.writeExternal(element);

        // Each entry becomes one child element under its tag, in list order, and readExternal
        // reads them back in that order.
        JDOMExternalizerUtil.addChildrenWithValueAttribute(element, TAG_SYMBOL_DIRS, mySymbolDirs);
        JDOMExternalizerUtil.addChildrenWithValueAttribute(element, TAG_STARTUP_COMMANDS, myUserStartupCommands);
        JDOMExternalizerUtil.addChildrenWithValueAttribute(element, TAG_POST_ATTACH_COMMANDS, myUserPostAttachCommands);
    }

    @Override
    public String toString() {
        // Only the symbol directories appear in this text; the other four settings are left out.
        return "NativeAppDebuggerState{"
                + "mySymbolDirs=" + mySymbolDirs
                + '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only the same instance counts as equal
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes all five settings, so the value changes whenever a flag, the channel string or
        // any list entry changes.
        return Objects.hash(isMyShowStaticGlobalVars, myLoggingTargetChannels, mySymbolDirs,
                myUserStartupCommands, myUserPostAttachCommands);
    }
}
