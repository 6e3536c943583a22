/*
 * Launcher parameters with the local host, the default Panda port and fixed paths taken from the
 * module path alone, with no module lookup: source under <module>/src and output under
 * <module>/build/intermediates/js/debug/ark/rich/assets.
 */
package com.huawei.deveco.panda.config;

import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.deveco.panda.util.PandaConstants;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * StandardPandaLauncherParam
 */
public class StandardPandaLauncherParam extends LauncherParamBase {
    private static final String DEFAULT_HOST = "127.0.0.1";

    public StandardPandaLauncherParam() {
        super(PandaConstants.DEFAULT_WS_PANDA_PORT, DEFAULT_HOST);
    }

    @NotNull
    @Override
    public String getSourcePath(@NotNull String modulePath) {
        return Paths.get(modulePath, "src").toString();
    }

    @NotNull
    @Override
    public String getOutputPath(@NotNull String modulePath) {
        return Paths.get(modulePath, "build", "intermediates", "js", "debug", "ark", "rich", "assets").toString();
    }
}
