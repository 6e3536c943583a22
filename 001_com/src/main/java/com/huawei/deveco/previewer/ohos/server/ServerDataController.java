/*
 * Holds the launch parameters of the preview server for one OHOS module: the JS bundle directory,
 * the card flag and dimensions, the server port and the page being previewed. One controller is
 * cached per project in PreviewData. getInstance returns that controller, points it at the
 * requested module, and recomputes the module-derived fields only when the module changes. To find
 * the page, it maps an opened file to a path relative to the module's ACE root or its supervisual
 * folder, then matches that path against the target's page list.
 */
package com.huawei.deveco.previewer.ohos.server;

import static com.huawei.deveco.previewer.ohos.server.ServerConstant.ERROR_PORT;

import com.huawei.deveco.previewer.ohos.data.DataController;
import com.huawei.deveco.previewer.ohos.data.PreviewData;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackDataController;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Server data controller
 *
 */
public final class ServerDataController extends DataController {
    private static final Logger LOG = Logger.getInstance(ServerDataController.class);
    @NotNull
    private final ServerDataModel model = new ServerDataModel();
    @NotNull
    private OhosModuleModel module;

    private ServerDataController(@NotNull Project project, @NotNull OhosModuleModel module) {
        super(project);
        this.module = module;
        init();
    }

    private void init() {
        updateProperties();
    }

    /**
     * Get instance from preview data
     *
     * @param project project
     * @param module  module
     * @return server data controller
     */
    @NotNull
    public static ServerDataController getInstance(@NotNull Project project, @NotNull OhosModuleModel module) {
        Optional<PreviewData> previewData = PreviewData.getInstance(project);
        // If PreviewData is absent or holds no registered controller, this gives null and a new
        // controller is built.
        DataController controller = previewData.map(data -> data.getController(ServerDataController.class)).orElse(null);
        if (controller instanceof ServerDataController) {
            ((ServerDataController) controller).setModule(module);
            return (ServerDataController) controller;
        }
        ServerDataController dataController = new ServerDataController(project, module);
        // The new controller is registered only when PreviewData exists; otherwise it is returned
        // without being cached, so the next call builds another one.
        previewData.ifPresent(data -> data.add(dataController));
        return dataController;
    }

    @Override
    protected void updateProperties() {
        // The bundle path comes only from the module path: for example, a module at /m gives
        // /m/.preview/default/intermediates/assets/default/ets, joined with the platform
        // separator.
        model.setJsBundle(FileUtil.joinWithPlatform(module.getModulePath(),
            ".preview", "default/intermediates/assets", "default", "ets"));
        // Card mode is fixed off here, with no card dimensions.
        model.setIsCard("false");
        model.setCardDimension(new String[0]);
    }

    private void setModule(@NotNull OhosModuleModel module) {
        // Skips the recompute when the same module is passed again.
        if (this.module.equals(module)) {
            return;
        }
        this.module = module;
        updateProperties();
    }

    /**
     * Get port
     *
     * @return port
     */
    public int getPort() {
        // The port is fetched on every call rather than cached, and ERROR_PORT is stored and
        // returned when no ServerManager service exists.
        model.setPort(ServerManager.getInstance(project).map(ServerManager::getPort).orElse(ERROR_PORT));
        return model.getPort();
    }

    /**
     * Get js bundle
     *
     * @return js bundle
     */
    public String getJsBundle() {
        return getAfterUpdate(model::getJsBundle);
    }

    private String getPagePath(VirtualFile file) {
        String aceRoot = WebpackDataController.getInstance(project, module).getAceModuleRoot();
        try {
            Path filePath = Path.of(file.getPath());
            // Example: with aceRoot /m/src/main/ets, the file /m/src/main/ets/pages/Index.ets
            // gives pages/Index.ets, always written with forward slashes.
            if (aceRoot != null && filePath.startsWith(aceRoot)) {
                return PathUtil.toSystemIndependentName(Path.of(aceRoot).relativize(filePath).toString());
            } else {
                Path superVisualRoot = Path.of(module.getModulePath(), "src/main/supervisual");
                if (!filePath.startsWith(superVisualRoot)) {
                    // A file outside both roots has no page path, and the empty string then
                    // matches no page.
                    return "";
                }
                return PathUtil.toSystemIndependentName(superVisualRoot.relativize(filePath).toString());
            }
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get page path failed:" + exception.getMessage());
            return "";
        }
    }

    /**
     * Get route page
     *
     * @param file virtual file
     * @return route page
     */
    public String getRoutePage(VirtualFile file) {
        // The page is cleared first so that, if collecting the target pages fails, the model does
        // not keep the page of a previous file.
        model.setPage("");
        List<String> pages = TargetDataController.getInstance(project, module).getTargetPages();
        model.setPage(getPage(file, pages));
        return model.getPage();
    }

    /**
     * Get page
     *
     * @param file  file
     * @param pages pages
     * @return page
     */
    public String getPage(VirtualFile file, List<String> pages) {
        if (file == null || pages == null || pages.size() == 0) {
            LOG.warn("file or pages is null");
            return "";
        }
        String subPath = getPagePath(file);
        for (String page : pages) {
            // The trailing dot means the page must match the file name up to its extension:
            // pages/Index matches pages/Index.ets but not pages/IndexDetail.ets. The first
            // matching page in list order wins.
            if (subPath.startsWith(page + ".")) {
                return page;
            }
        }
        return "";
    }

    /**
     * Is card
     *
     * @return is card
     */
    public String isCard() {
        return getAfterUpdate(model::getIsCard);
    }

    /**
     * Get card dimension
     *
     * @return card dimension
     */
    public String[] getCardDimension() {
        return getAfterUpdate(model::getCardDimension);
    }
}
