/*
 * Handles the user's choice of .hap packages for a project. It opens a chooser that starts at the
 * last stored selection and turns each chosen file into a display item. Each item is recorded
 * without duplicates in two maps held by the project's ToolTaskManager: the current show list and
 * a capped history list. Long paths are shortened for display by keeping their head and tail. It
 * also deletes the cached test-haps folder under the plugins path.
 */
package com.huawei.deveco.servicescoring.hos.testapp.utils;

import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Application file tool class.
 *
 */
public class AppFileUtils {
    private static final Logger LOG =
        Logger.getInstance(AppFileUtils.class);
    /**
     * Paths longer than this many characters are shortened for display; paths of 58 characters or
     * fewer are shown whole.
     */
    private static final int DEFAULT_LONGEST_PATH = 58;
    private static final int DISPLAY_PATH = 35;
    /**
     * Characters kept from the start of a shortened path; setPathMap also uses this value as the
     * history size cap.
     */
    private static final int DISPLAY_BEGIN_PATH = 10;

    private Project project;

    /**
     * Open a file selection box.
     *
     * @param project project
     * @return Whether to set shap successfully.
     */
    public static boolean createChooseFileDialog(Project project) {
        // While the dialog is open, the descriptor rejects non-.hap files, files of 2 GiB or more,
        // and selections that would bring the show list past 10 paths.
        FileChooserDescriptor descriptor = FileChooserDescriptorAdapter.createHapOrAppFileDescriptor(project);
        String selectedPath = ToolTaskManager.getInstance(project).getSelectedPath();
        VirtualFile[] chosenFiles = null;
        // When a path was stored earlier, the chooser opens there; otherwise it opens with no
        // start folder.
        if (!StringUtils.isEmpty(selectedPath)) {
            chosenFiles = FileChooser.chooseFiles(descriptor, project, LocalFileSystem
                .getInstance()
                .findFileByPath(selectedPath));
        } else {
            chosenFiles = FileChooser.chooseFiles(descriptor, project, null);
        }

        if (chosenFiles == null || chosenFiles.length == 0) {
            LOG.info("No file is selected.");
            return false;
        }

        // Items are added one by one, so if a later file fails the format check, the earlier ones
        // stay added even though false is returned.
        for (final VirtualFile chosen : chosenFiles) {
            // Determine whether the file format is available.
            if (!FileChooserDescriptorAdapter.isFileAvailable(chosen)) {
                DevEcoOutput.outWarningTextToDevEcoOutput(project,
                        ScoringToolMessageBundle.message("scoring.tool.select.type.error"));
                LOG.info(ScoringToolMessageBundle.message("scoring.tool.select.type.error"));
                return false;
            }
            File file = VfsUtil.virtualToIoFile(Objects.requireNonNull(chosen));
            Item item = buildItem(file);

            // Select the deduplication of application haps.
            addDeduplicateItem(item, false, project);

            // Select the deduplication of application haps in the history list.
            addDeduplicateItem(item, true, project);
        }
        return true;
    }

    /**
     * Returns null when the file is null or its canonical path cannot be resolved; otherwise
     * returns the display item for the canonical path.
     */
    @Nullable
    private static Item buildItem(File file) {
        Item item = null;
        try {
            if (file != null) {
                String canonicalPath = file.getCanonicalPath();

                // Select the application path to be displayed.
                item = chooseAppPath(canonicalPath);
            }
        } catch (IOException e) {
            LOG.info("item is not found");
        }
        return item;
    }

    /**
     * Select the application path to be displayed.
     *
     * @param appPath The selected application path.
     * @return item To display application path information.
     */
    public static Item chooseAppPath(String appPath) {
        Item item = null;
        // Example: a 70-character path keeps its first 10 and last 35 characters joined by "...",
        // giving a 48-character label, while the full path is still passed as the first argument.
        if (appPath.length() > DEFAULT_LONGEST_PATH) {
            String firstData = appPath.substring(0, DISPLAY_BEGIN_PATH);
            String secondData = appPath.substring(appPath.length() - DISPLAY_PATH);
            String resultSubStr = firstData + "..." + secondData;
            item = new Item(appPath, resultSubStr, false);
        } else {
            item = new Item(appPath, appPath, false);
        }
        return item;
    }

    /**
     * Deduplicate of application haps.
     *
     * @param item Application haps to be selected.
     * @param isHistoryList Is it to deduplicate the list of paths selected.
     * @param project project
     * @return Deduplication results.
     */
    public static boolean addDeduplicateItem(Item item, boolean isHistoryList, Project project) {
        // Both maps are keyed 0..n-1 in insertion order; each new item takes key size(), so keys
        // stay contiguous as long as nothing else removes entries.
        Map<Integer, Item> appPaths = ToolTaskManager.getInstance(project).getShowPathMap();
        if (isHistoryList) {
            appPaths = ToolTaskManager.getInstance(project).getHistoryPathMap();
        }
        // Returns true when an entry with an equal getKey() already exists, and the map then gets
        // no new entry; a null item returns false without touching either map.
        boolean isDuplicate = false;
        if (item == null) {
            return isDuplicate;
        }
        if (!appPaths.isEmpty()) {
            // If the current selected path already exists, duplicate data cannot be added.
            for (Map.Entry<Integer, Item> entry : appPaths.entrySet()) {
                if (entry.getValue().getKey().equals(item.getKey())) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                appPaths.put(appPaths.size(), item);
            }
        } else {
            appPaths.put(appPaths.size(), item);
        }
        // The map is stored back even when nothing was added.
        setPathMap(isHistoryList, appPaths, project);
        return isDuplicate;
    }

    private static void setPathMap(boolean isHistoryList, Map<Integer, Item> appPaths,
                                   Project project) {
        if (isHistoryList) {
            Map<Integer, Item> newPath = new HashMap<>();
            // History holds at most 10 entries. On the 11th, key 0, the oldest, is dropped, and
            // keys 1..10 shift down to 0..9 in a new map; this relies on the contiguous keys that
            // addDeduplicateItem keeps.
            if (appPaths.size() > DISPLAY_BEGIN_PATH) {
                appPaths.remove(0);
                for (Map.Entry<Integer, Item> entry : appPaths.entrySet()) {
                    newPath.put(entry.getKey() - 1, entry.getValue());
                }
                ToolTaskManager.getInstance(project).setHistoryPathMap(newPath);
            } else {
                ToolTaskManager.getInstance(project).setHistoryPathMap(appPaths);
            }
        } else {
            // The show list has no cap here; the chooser descriptor limits it to 10 when files are
            // picked.
            ToolTaskManager.getInstance(project).setShowPathMap(appPaths);
        }
    }

    /**
     * Delete temporary files from the cache directory.
     *
     * @return Whether the deletion succeeded.
     */
    public static boolean deleteDirectory() {
        // getTestHapPath converts the separators for the current system and canonicalizes the
        // folder under the plugins path.
        String destPath = CommonUtil.getTestHapPath("\\scoring-tool\\test-haps\\");
        // A missing folder counts as success; false is returned only when the deletion throws.
        if (new File(destPath).exists()) {
            try {
                FileUtils.deleteDirectory(new File(destPath));
            } catch (IOException e) {
                LOG.info(String.format(Locale.ROOT, "Failed to delete the folder:%s", e.getMessage()));
                return false;
            }
        }
        return true;
    }
}
