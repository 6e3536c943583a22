package com.huawei.hos;

import static org.junit.Assert.assertEquals;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.huawei.hvigor.HvigorProjects;
import com.huawei.ohos.OhAbi;
import com.intellij.idea.Main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The native debugger's symbol folders: the registered native debugger's settings name the user's
 * folders, and the hvigor build of the module's product and target gives the folder of the device's ABI; folders that
 * are not there are left out.
 */
public class NativeSymbolFoldersTest {
    @Test
    public void theUsersFoldersComeFirstThenTheBuildsFolderOfTheAbi() throws Exception {
        Main main = HvigorProjects.open();
        Path base = Path.of(main.project().getBasePath());
        Path obj = base.resolve("entry/build/default/intermediates/cmake/default/obj");
        Files.createDirectories(obj.resolve("x86_64"));
        Files.createDirectories(obj.resolve("arm64-v8a"));
        Files.writeString(obj.resolve("x86_64/libentry.so"), "");
        Path mine = Files.createDirectories(base.resolve("symbols"));

        AndroidDebugger<?> debugger = AndroidDebugger.EP_NAME.getExtensionList().stream()
            .filter(candidate -> "Native".equals(candidate.getId())).findFirst().orElseThrow();
        NativeAppDebuggerState state = (NativeAppDebuggerState) debugger.createState();
        state.setSymbolDirs(List.of(mine.toString(), base.resolve("missing").toString()));
        OhosModuleModel entry = null;
        for (ModuleModel module : ProjectModelManager.getInstance().getTargetProjectModel(main.project())
            .getModuleModelList()) {
            if ("entry".equals(module.getModuleName())) {
                entry = (OhosModuleModel) module;
            }
        }

        // a debug run of the project's configuration names the modules it deploys in its debugger's state
        OpenHarmonyDebuggerContext context = DebuggerUtil.getDebuggerContext(main.project());
        context.getDebuggerState(context.getDebuggerType())
            .setMultiModuleWrapper(new ModuleWrapper[] {new ModuleWrapper(entry)});
        List<File> folders = new ArrayList<>(
            new HosSymbolFileSearcher(state, OhAbi.OHOS_X86_64).getSymbolsDir(new ModuleWrapper(entry)));
        assertEquals(List.of(mine.toFile(), obj.resolve("x86_64").toFile()), folders);
    }
}
