/*
 * A modal task that moves local emulator deployments from srcDir to desDir. checkDeployPath
 * validates the destination: it must be empty and large enough. run handles each .ini file in
 * srcDir in turn. For each one it writes a fresh ini in desDir that points at the new folder,
 * copies the matching deployment folder through a filter that advances the progress bar, and
 * rewrites config.ini and config.bak with the new path. The source tree is deleted only when every
 * device moved and deleteOldDeploymentFilesEnable(true) was called; isSuccess reports the outcome
 * afterwards.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.google.common.base.Charsets;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 迁移模拟器缓存资源后台修改
 *
 */
public class MoveLocalEmulatorCacheFilesTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(MoveLocalEmulatorCacheFilesTask.class);
    /**
     * Progress weight of one device's folder copy. Each device also gets one extra step for its
     * ini rewrite.
     */
    private static final int COPY_STEP = 3;
    private final String srcDir;
    private final String desDir;
    /**
     * Read through isSuccess. It is true when there is nothing to move, and otherwise true only if
     * the loop in run finished without a break.
     */
    private boolean taskFinishState;
    /**
     * Off by default, so the source files stay on disk unless a caller enables deletion.
     */
    private boolean deleteOldFiles = false;

    public MoveLocalEmulatorCacheFilesTask(@NotNull
                                                   String title, boolean isCanBeCancelled, String srcDir, String desDir) {
        // No project is passed, so the modal task is not tied to any open project.
        super(null, title, isCanBeCancelled);
        this.srcDir = srcDir;
        this.desDir = desDir;
    }

    /**
     * check if the local virtual device deploy path is empty and the space is enough
     *
     * @return true if the deploy path can be used
     */
    public boolean checkDeployPath() {
        File desFile = new File(desDir);
        if (!desFile.exists()) {
            // A missing destination is created and given permissions first, so it then passes the
            // emptiness check below.
            FileUtil.createDirectory(desFile);
            FilePermissionUtil.setFilePermission(desFile);
        }
        String[] subFiles = desFile.list();
        // A null listing, which happens for a non-directory or on an I/O error, is rejected just
        // like a non-empty folder. invokeAndWait blocks the caller until the dialog on the UI
        // thread is closed.
        if (subFiles == null || subFiles.length > 0) {
            // the destination directory is not empty
            ApplicationManager.getApplication().invokeAndWait(
                    () -> Messages.showErrorDialog(HvdBundle.message("hvd.move.emulator.check.dir.error.message"),
                            HvdBundle.message("hvd.move.emulator.check.dir.error.title")));
            return false;
        } else {
            // check the disk space
            File currentEmulatorDeploy = new File(srcDir);
            // With no source there is nothing to copy, so the space check is skipped.
            if (!currentEmulatorDeploy.exists()) {
                return true;
            }
            // Compares the total byte size of the source tree with the free space on the
            // destination's partition. For example, an 8 GB source with 5 GB free is rejected.
            if (FileUtils.sizeOfDirectory(currentEmulatorDeploy) > desFile.getFreeSpace()) {
                ApplicationManager.getApplication().invokeAndWait(() -> Messages.showErrorDialog(
                        HvdBundle.message("hvd.move.emulator.disk.space.error.message"),
                        HvdBundle.message("hvd.move.emulator.disk.space.error.title")));
                return false;
            }
            return true;
        }
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        progressIndicator.setText("Start move");
        progressIndicator.setFraction(0.0);
        File srcFile = new File(srcDir);
        // A missing source counts as success, with nothing copied and nothing deleted.
        if (!srcFile.exists()) {
            taskFinishState = true;
            return;
        }
        // Only files whose extension is exactly "ini" are taken. Each one names a deployment
        // folder with the same base name.
        File[] iniFiles = srcFile.listFiles(file -> StringUtil.equals("ini",
                FileUtilRt.getExtension(file.getName())));
        if (iniFiles == null || iniFiles.length == 0) {
            progressIndicator.setFraction(1.0);
            taskFinishState = true;
            return;
        }
        double step = 0;
        // get total step, one module is 1 + COPY_STEP steps, plus one last step
        double maxIndicator = iniFiles.length * (COPY_STEP + 1) + 1;
        for (File iniFile : iniFiles) {
            String iniFileName = iniFile.getName();
            // Removes the four characters of ".ini" to get the deployment folder name.
            String iniFileNameWithoutExtend = iniFileName.substring(0,
                    iniFileName.length() - 4);
            // set move emulator text, increase the progress
            showIndicatorInfo(progressIndicator, iniFileName, iniFileNameWithoutExtend);
            step++;
            // With 9 total steps, the first device's ini step shows 1/9.
            progressIndicator.setFraction(step / maxIndicator);

            // The new ini is written before any copying. If that write fails the loop stops,
            // taskFinishState stays false, and the source is never deleted.
            String desDeployed = fixIniFile(iniFileName);
            if (desDeployed == null) {
                taskFinishState = false;
                break;
            }
            File srcDeployed = Paths.get(srcDir, iniFileNameWithoutExtend).toFile();
            try {
                CopyFileFilter copyFileFilter = new CopyFileFilter(progressIndicator, srcDeployed, desDeployed, step,
                        maxIndicator);
                // Copies the whole folder. The filter accepts every entry and is only used to
                // report per-file progress.
                FileUtil.copyDir(srcDeployed, new File(desDeployed), copyFileFilter);
                // After the copy, step jumps by the full COPY_STEP no matter how far the filter's
                // partial fractions got, so the next device starts on a whole step.
                step = step + COPY_STEP;
                // Throws UncheckedIOException when config.bak cannot be read. The catch below
                // handles it and ends the move as failed.
                updateDeployPath(desDeployed);
                progressIndicator.setFraction(step / maxIndicator);
            } catch (IOException | UncheckedIOException e) {
                LOG.warn(String.format(Locale.ENGLISH, HvdBundle.message("hvd.move.emulator.error"),
                        iniFileNameWithoutExtend));
                taskFinishState = false;
                break;
            }
            // Set after each successful device. Because any failure breaks out of the loop, a true
            // value here means all devices moved.
            taskFinishState = true;
        }

        if (taskFinishState) {
            deleteOriginalResource(progressIndicator, srcFile);
        }
        progressIndicator.setFraction(1.0);
    }

    private void showIndicatorInfo(@NotNull ProgressIndicator progressIndicator, String iniFileName,
                                   String iniFileNameWithoutExtend) {
        progressIndicator.setText(String.format(Locale.ENGLISH, HvdBundle.message("hvd.move.emulator" +
                ".indicator.move.text"), iniFileNameWithoutExtend, desDir));
        progressIndicator.setText2(
                String.format(Locale.ENGLISH, HvdBundle.message("hvd.move.emulator.indicator" +
                                ".copy.text"),
                        iniFileName, desDir));
    }

    private void deleteOriginalResource(@NotNull ProgressIndicator progressIndicator, File srcFile) {
        progressIndicator.setText(HvdBundle.message("hvd.move.emulator.delete.original"));
        deleteOriginalFile(srcFile);
        progressIndicator.setText(HvdBundle.message("hvd.move.emulator.success"));
    }

    /**
     * Deletes the whole srcDir tree, ini files included, and only when deletion was enabled
     * beforehand.
     */
    private void deleteOriginalFile(File file) {
        if (deleteOldFiles) {
            FileUtil.delete(file);
        }
    }

    public void deleteOldDeploymentFilesEnable(boolean enable) {
        this.deleteOldFiles = enable;
    }

    /**
     * fix deployed directory in the ini file
     *
     * @param name iniFileName eg:XX.ini
     * @return deployed path, or null if the ini file could not be written
     */
    @Nullable
    private String fixIniFile(String name) {
        // The destination ini gets the same file name as the source ini, but its content is built
        // from scratch with only two keys. Nothing from the source ini is read or carried over.
        File iniFile = Paths.get(desDir, name).toFile();
        Path deployedPath = Paths.get(desDir, name.substring(0,
                name.length() - 4));
        StringBuilder properties = new StringBuilder();
        setProperty(properties, "hvd.ini.encoding", "UTF-8");
        // path holds the canonical form of desDir/<name without .ini>, using the platform
        // separator.
        setProperty(properties, "path",
                FileUtil.toCanonicalPath(deployedPath.toString(), File.separatorChar));
        try {
            FileUtil.writeToFile(iniFile, properties.toString());
        } catch (IOException e) {
            LOG.warn("fix emulator ini file error when move emulator to new directory");
            return null;
        }
        return deployedPath.toString();
    }

    /**
     * the task is finish and check success or not.
     *
     * @return success or not
     */
    public boolean isSuccess() {
        return taskFinishState;
    }

    /**
     * update path in config files
     */
    private void updateDeployPath(String deviceDeployedPath) {
        Properties properties = new Properties();
        // Settings are read from config.bak, not config.ini. If it cannot be read, neither file
        // is rewritten and the move of this device fails.
        File bakFile = new File(deviceDeployedPath, "config.bak");
        File configFile = new File(deviceDeployedPath, "config.ini");
        try (InputStreamReader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(bakFile)),
                Charsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException exception) {
            LOG.warn("get hvd config properties error :" + exception.getMessage());
            throw new UncheckedIOException(exception);
        }
        // config.bak supplies the old values, and the rebuilt text replaces both config.ini and
        // config.bak.
        StringBuilder stringProperties = setUpdateProperties(properties, deviceDeployedPath);
        try {
            // A failed write is only logged. The device still counts as moved, and the loop
            // continues.
            FileUtil.writeToFile(configFile, stringProperties.toString());
            FileUtil.writeToFile(bakFile, stringProperties.toString());
        } catch (IOException exception) {
            LOG.warn("update deploy path error when move emulator to new directory");
        }
    }

    /**
     * Rebuilds the config from a fixed list of keys in a fixed order. Keys outside this list are
     * dropped, and so are listed keys whose old value is missing or empty. hvd.path is the only
     * value not taken from the old file; it is set to the new canonical folder.
     */
    private StringBuilder setUpdateProperties(Properties oldProperties, String deviceDeployedPath) {
        StringBuilder properties = new StringBuilder();
        setProperty(properties, "name", oldProperties.getProperty("name"));
        setProperty(properties, "hw.cpu.ncore", oldProperties.getProperty("hw.cpu.ncore"));
        setProperty(properties, "hw.lcd.density",
                oldProperties.getProperty("hw.lcd.density"));
        setProperty(properties, "hw.lcd.height",
                oldProperties.getProperty("hw.lcd.height"));
        setProperty(properties, "hw.lcd.width",
                oldProperties.getProperty("hw.lcd.width"));
        setProperty(properties, "diagonalSize",
                oldProperties.getProperty("diagonalSize"));
        setProperty(properties, "hw.ramSize",
                oldProperties.getProperty("hw.ramSize"));
        setProperty(properties, "hw.initialOrientation",
                oldProperties.getProperty("hw.initialOrientation"));
        setProperty(properties, "deviceType",
                oldProperties.getProperty("deviceType"));
        setProperty(properties, "uuid", oldProperties.getProperty("uuid"));
        setProperty(properties, "hmApiVersion",
                oldProperties.getProperty("hmApiVersion"));
        setProperty(properties, "hmAbi",
                oldProperties.getProperty("hmAbi"));
        setProperty(properties, "hmVersion",
                oldProperties.getProperty("hmVersion"));
        setProperty(properties, "hw.cpu.arch",
                oldProperties.getProperty("hw.cpu.arch"));
        setProperty(properties, "hw.apiName",
                oldProperties.getProperty("hw.apiName"));
        setProperty(properties, "image.sysdir.1",
                oldProperties.getProperty("image.sysdir.1"));
        setProperty(properties, "hw.mainKeys",
                oldProperties.getProperty("hw.mainKeys"));
        setProperty(properties, "hw.keyboard",
                oldProperties.getProperty("hw.keyboard"));
        setProperty(properties, "hw.keyboard.lid", oldProperties.getProperty("hw.keyboard.lid"));
        setProperty(properties, "hw.camera.back",
                oldProperties.getProperty("hw.camera.back"));
        setProperty(properties, "hw.camera.front",
                oldProperties.getProperty("hw.camera.front"));
        setProperty(properties, "hvd.path",
                FileUtil.toCanonicalPath(deviceDeployedPath, File.separatorChar));
        setProperty(properties, "hw.audioInput",
                oldProperties.getProperty("hw.audioInput"));
        setProperty(properties, "hw.audioOutput",
                oldProperties.getProperty("hw.audioOutput"));
        setProperty(properties, "disk.dataPartition.size",
                oldProperties.getProperty("disk.dataPartition.size"));
        return properties;
    }

    /**
     * Calculate progress filter when copy resource file
     */
    private static class CopyFileFilter implements FileFilter {
        private final ProgressIndicator progressIndicator;
        private final String desDeployedPath;
        /**
         * The step count at which this device's copy begins. Per-file fractions are added on top
         * of it.
         */
        private final double startStep;
        /**
         * Total number of regular files under the source folder, counted once up front. It is the
         * denominator for the copy progress.
         */
        private final double srcLength;
        private final double fractionMax;
        /**
         * Number of regular files already passed to accept. It counts from 0, so the first file
         * reports exactly startStep.
         */
        private int index = 0;

        public CopyFileFilter(ProgressIndicator progressIndicator, File srcDeployed, String desDeployedPath,
                              double startStep, double fractionMax) {
            this.progressIndicator = progressIndicator;
            this.desDeployedPath = desDeployedPath;
            this.startStep = startStep;
            this.fractionMax = fractionMax;
            srcLength = getSubFileNum(srcDeployed);
        }

        /**
         * get the number of files in the folder
         *
         * @param file folder
         * @return sum the number of files in the folder
         */
        private int getSubFileNum(File file) {
            int sum = 0;
            File[] subfiles = file.listFiles();
            // listFiles returns null for a non-directory or on an I/O error, and that counts as
            // zero files.
            if (subfiles == null) {
                return 0;
            }
            for (File subfile : subfiles) {
                // Folders and files are in the same hierarchy and run recursively
                if (subfile.isFile()) {
                    sum++;
                } else {
                    // Directories add nothing themselves; only the files inside them count.
                    sum = sum + getSubFileNum(subfile);
                }
            }
            return sum;
        }

        @Override
        public boolean accept(File copyfile) {
            progressIndicator.setText2(String.format(Locale.ENGLISH, HvdBundle.message("hvd.move" +
                            ".emulator.indicator.copy.text"),
                    copyfile.getName(), desDeployedPath));
            if (copyfile.isFile()) {
                // index * COPY_STEP is integer math, then it is divided by a double. With
                // startStep 1, srcLength 6 and fractionMax 9, the third file (index 2) gives (1 +
                // 6 / 6.0) / 9 = 2/9.
                double fraction = (startStep + index * COPY_STEP / srcLength) / fractionMax;
                index++;
                progressIndicator.setFraction(fraction);
            }
            // Returning true for every entry means the copy never skips anything.
            return true;
        }
    }

    /**
     * set config key and value pair
     *
     * @param builder string builder
     * @param key     config key
     * @param value   config value
     */
    private void setProperty(StringBuilder builder, String key, String value) {
        // A null or empty value writes no line at all, so a missing key is left out instead of
        // being written as blank.
        if (StringUtil.isEmpty(value)) {
            return;
        }
        // Lines are written as key=value and end with the platform line separator.
        builder.append(key).append("=").append(value).append(System.lineSeparator());
    }
}
