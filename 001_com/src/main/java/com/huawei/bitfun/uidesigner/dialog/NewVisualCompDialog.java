/*
 * Creates a custom component from a web form in the JCEF dialog. When the page sends CreateComp,
 * it gets a JSON reply with the font size, names of existing components, the UI syntax, the API
 * type and the SDK tags. When it sends FinishCreateComp with a name, the dialog works out an ets
 * target directory and a visual target directory, and writes a .ets file and a .visual file from
 * templates. It then opens the visual file, closes the dialog and requests a project model reload.
 * The target folders depend on the module type. HAR libraries use fixed components folders, FA
 * mode uses the ability's common folder, and other modules map the selected folder across the two
 * source trees.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.bitfun.uidesigner.handler.router.MessageOperator;
import com.huawei.bitfun.uidesigner.handler.router.MessageType;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.bitfun.uidesigner.tools.Tuple2;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.JBUI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * The visual dialog to create custom components
 *
 */
public class NewVisualCompDialog extends JcefDialog {
    private static final Logger logger = Logger.getInstance(NewVisualCompDialog.class);
    /**
     * Minimum size of the panel; the preferred size is set by the base class.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;
    /**
     * Sent to the page as uiSyntax and passed to the path conversions that target the eTS source
     * tree.
     */
    private static final String ETS_UI_SYNTAX = "eTS";
    private static final String ABILITY_COMMON_NAME = "common";

    /**
     * Maps page message names to actions; equals and hashCode are based only on this map.
     */
    protected Map<String, MessageOperator> handlerMap;

    /**
     * Used only in FA mode, to build src/main/ets/<abilityName>/common.
     */
    private final String abilityName;

    /**
     * Create Component Dialog
     * @param project project
     * @param abilityName ability name
     * @param file file
     */
    public NewVisualCompDialog(@NotNull Project project, String abilityName, @NotNull VirtualFile file) {
        // The CreateComp event type selects the page that the base class loads.
        super("CreateComp", project, file);
        setTitle("New Visual Component");
        panel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        this.abilityName = abilityName;
        // The handlers need the browser built by the base constructor, so they are registered here
        // after super returns.
        initMessageMap();
    }

    final void initMessageMap() {
        handlerMap = new HashMap<>();
        handlerMap.put("CreateComp", (message, callback, currentDoc) -> this.loadVisualPage(callback));
        handlerMap.put("CancelDialog", (message, callback, currentDoc) -> this.cancelDialog());
        handlerMap.put("HelpHandler", (message, callback, currentDoc) -> this.showHelpPage());
        // FinishCreateComp carries the new component's name in the message value.
        handlerMap.put("FinishCreateComp", (message, callback, currentDoc) -> this.createVisualComp(message, callback));
        super.initJCEF(handlerMap);
    }

    private String getNewCompJson() {
        String selectedPath = file.getCanonicalPath();

        if (selectedPath == null || selectedPath.isEmpty()) {
            return EMPTY_STR;
        }

        File selectedFile = new File(selectedPath);
        // A selected regular file is replaced by its parent directory, so all later path logic
        // works on folders.
        if (selectedFile.exists() && !selectedFile.isDirectory()) {
            selectedPath = FileUtil.toCanonicalPath(selectedFile.getParent());
        }

        final Path path = getComponentRootPath(selectedPath);
        Set<String> allTags = new HashSet<>();
        allTags.addAll(getAllTags(moduleModel));
        // The existing names let the page reject a name that is already used in the target folder.
        List<String> existNames = getExistCompName(path, isHarLibrary);
        Map<String, Object> dtoMap = new HashMap<>();
        dtoMap.put("fontSize", getFontSize());
        dtoMap.put("existNames", existNames);
        dtoMap.put("uiSyntax", ETS_UI_SYNTAX);
        dtoMap.put("apiType", moduleModel.getApiType());
        dtoMap.put("allTags", allTags);
        // allTags is a HashSet, so the tag order in the JSON is unspecified.
        Gson gson = new Gson();
        return gson.toJson(dtoMap);
    }

    private Path getComponentRootPath(@NotNull String selectedPath) {
        final String modulePath = moduleModel.getModulePath();
        // HAR libraries look in src/main/supervisual/components; other modules map the selection
        // into the eTS tree.
        if (isHarLibrary) {
            return Paths.get(modulePath, "src/main/supervisual/components");
        }
        Path path = Paths.get(convertSuperVisualToUiSyntaxPath(selectedPath, ETS_UI_SYNTAX));

        final String apiType = moduleModel.getApiType();
        // In FA mode the folder is replaced by the ability's common folder; for example, with
        // module /m and ability MainAbility it becomes /m/src/main/ets/MainAbility/common.
        if ("faMode".equals(apiType)) {
            Path abilityCommonPath = Paths.get(modulePath, "src", "main", "ets",
                    abilityName, ABILITY_COMMON_NAME);
            if (!modulePath.isEmpty()) {
                path = abilityCommonPath;
            }
        }
        return path;
    }

    private void loadVisualPage(CefQueryCallback callback) {
        callback.success(this.getNewCompJson());
    }

    private void createVisualComp(MessageType type, CefQueryCallback callback) {
        String fileName = type.getValue();
        // Error code 2 reports an empty name and code 6 reports a missing selection path; on
        // success the reply is an empty string.
        if (fileName.isEmpty()) {
            callback.failure(2, "message should have name");
            return;
        }

        String selectedPath = file.getCanonicalPath();
        if (selectedPath == null) {
            callback.failure(6, "no available selected path");
            return;
        }

        File selectedFile = new File(selectedPath);
        if (selectedFile.exists() && !selectedFile.isDirectory()) {
            selectedPath = FileUtil.toCanonicalPath(selectedFile.getParent());
        }
        Tuple2<String, String> tuple = getCompositePaths(selectedPath, fileName, isHarLibrary);
        // The ets file is written first; writing the visual file also opens it and queues the
        // dialog's close.
        createETSFile(tuple.first(), fileName);
        createVisualFile(tuple.second(), fileName);

        // reload project
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.RELOAD_PROJECT_MODEL);
        TraceManager.sendTrace("newCustomCompFromNewVisual", new JsonObject());
        callback.success("");
    }

    private Tuple2<String, String> getCompositePaths(@NotNull String selectedPath, @NotNull String fileName, boolean isHarLibrary) {
        final String modulePath = moduleModel.getModulePath();
        // Both HAR folders use the lowercased name, while the files inside keep the original case;
        // for example, MyCard goes to components/mycard/MyCard.ets and
        // components/mycard/MyCard.visual.
        if (isHarLibrary) {
            String fileNameLowerCase = fileName.toLowerCase(Locale.ROOT);
            Path etsPath = Paths.get(modulePath, "src/main/ets/components", fileNameLowerCase);
            Path visualPath = Paths.get(modulePath, "src/main/supervisual/components", fileNameLowerCase);
            return new Tuple2<>(etsPath.toString(), visualPath.toString());
        }

        // Each conversion changes the path only if it contains that tree's prefix. The selected
        // folder therefore stays as it is for the tree it lies in, and is mapped for the other
        // tree.
        String visualPath = convertUiSyntaxPathToSuperVisual(selectedPath, "ets");
        String etsPath = convertSuperVisualToUiSyntaxPath(selectedPath, ETS_UI_SYNTAX);

        final String apiType = moduleModel.getApiType();
        if ("faMode".equals(apiType)) {
            etsPath = FileUtil.toCanonicalPath(
                Paths.get(modulePath, "src", "main", "ets", abilityName, "common")
                    .normalize()
                    .toString());
            // ets path will be "src/main/ets/MainAbility/common" for FA mode
            // visual path will be "src/main/supervisual/MainAbility/common" for FA mode
            visualPath = convertUiSyntaxPathToSuperVisual(etsPath, "ets");

            // Path.startsWith compares whole name elements, so a sibling such as common2 does not
            // count as inside common.
            if (Paths.get(selectedPath).startsWith(Paths.get(etsPath))) {
                // selected path under "src/main/ets/MainAbility/common", use the selected path
                // visual path will be the matching path under "src/main/supervisual/MainAbility/common"
                etsPath = selectedPath;
                visualPath = convertUiSyntaxPathToSuperVisual(etsPath, "ets");
            }
            if (Paths.get(selectedPath).startsWith(Paths.get(visualPath))) {
                // selected path under "src/main/supervisual/MainAbility/common", use the selected path
                // ets path will be the matching path under "src/main/ets/MainAbility/common"
                visualPath = selectedPath;
                etsPath = convertSuperVisualToUiSyntaxPath(visualPath, ETS_UI_SYNTAX);
            }
        }

        return new Tuple2<>(etsPath, visualPath);
    }

    private List<String> getExistCompName(Path path, boolean isHarLibrary) {
        List<String> existNames = new ArrayList<>();
        File[] files = path.toFile().listFiles();
        // A missing or unreadable folder gives an empty list before the HAR check, so a HAR module
        // then gets no names either.
        if (files == null) {
            return existNames;
        }
        if (isHarLibrary) {
            // HAR libraries ignore the listed folder and gather names from src/main/ets/components
            // instead.
            return getExistCompNameInLibrary();
        }
        for (File file : files) {
            Path filePath = file.toPath();
            // Only regular .ets files directly in the folder count, and the extension is stripped:
            // card.ets gives card.
            if (Files.isRegularFile(filePath) && filePath.toFile().getName().endsWith(".ets")) {
                String fileName = filePath.toFile().getName();
                existNames.add(fileName.substring(0, fileName.length() - ".ets".length()));
            }
        }
        return existNames;
    }

    private List<String> getExistCompNameInLibrary() {
        // The pattern matches file names ending in .ets with at least one character before the
        // dot.
        Pattern etsFilePattern = Pattern.compile(String.format(Locale.ROOT, ".+\\.%s", "ets"));
        final Path componentsPath = Paths.get(moduleModel.getModulePath(), "src/main/ets/components");
        return FileUtil.findFilesByMask(etsFilePattern, componentsPath.toFile())
            .stream().map(File::getName)
            .map(FilenameUtils::getBaseName)
            .collect(Collectors.toList());
    }

    private void createETSFile(@NotNull final String etsPath, final String fileName) {
        // Only the first letter is capitalised for the struct name, so myCard becomes MyCard. The
        // caller has already rejected an empty name, so substring(0, 1) has a character to take.
        final String structName = fileName.substring(0, 1).toUpperCase(Locale.ROOT) + fileName.substring(1);

        final String name = "/templates/comp.ets";
        // The first literal Page in the template is replaced with the struct name.
        final String etsContent = createContent(name).replaceFirst("Page", structName);

        final String filePath = FileUtil.toCanonicalPath(
                Paths.get(etsPath, fileName + ".ets").normalize().toString());
        final File file = new File(filePath);
        createFile(file, etsContent);
    }

    private void createVisualFile(@NotNull final String visualPath, final String fileName) {
        final String name = "/templates/comp.visual";
        // The visual template is written unchanged; only the file name carries the component name.
        final String content = createContent(name);
        final String filePath = FileUtil.toCanonicalPath(
                Paths.get(visualPath, fileName + ".visual").normalize().toString());
        final File file = new File(filePath);
        createFile(file, content);
        openVisualFile(file);
    }

    @Override
    public String toString() {
        return "NewVisualCompDialog{" + "handlerMap=" + handlerMap + '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        NewVisualCompDialog that = (NewVisualCompDialog) object;
        return Objects.equals(handlerMap, that.handlerMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(handlerMap);
    }
}
