/*
 * Builds packages with the IDE's build actions and opens the results in the artifact analyzer,
 * checking either its printed view or its archive tree directly. Three tests swap Main.out around
 * main.open, restore it in finally, and match table rows in the captured text. The fourth opens
 * the APP through ArtifactArchive and builds a nested tree with ArchiveTreeUtils. It fills in raw
 * and then download sizes before checking nesting, size sums, sorting and the suffix check. One
 * test edits the stage project's module.json5 before it is opened.
 */
package com.huawei.deveco.build.ohos.artifact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveContext;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArtifactArchive;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.InnerArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveNode;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeUtils;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.ArtifactFileSizeCalculator;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * An APP built by Build App opens in the artifact analyzer, which lists its packages with API levels and sizes.
 */
public class ArtifactAnalyzerTest {
    @Test
    public void builtAppOpensInTheAnalyzerWithItsHapsAndSizes() throws Exception {
        Main main = HvigorProjects.open();
        main.action("com.huawei.deveco.build.ohos.actions.BuildAppAction", null);
        // The APP is named after the project folder: a base folder named demo gives
        // build/outputs/default/demo-default-unsigned.app.
        Path app = Paths.get(main.project().getBasePath(), "build/outputs/default")
            .resolve(Paths.get(main.project().getBasePath()).getFileName() + "-default-unsigned.app");
        assertTrue(Files.isRegularFile(app));
        // Main.out, not System.out, is swapped, because main.open prints the analyzer's view
        // through it.
        PrintStream out = Main.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        try {
            main.open(app);
        } finally {
            Main.out = out;
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text, text.contains("editor ohosArtifactAnalyzer"));
        // The row must show the tablet HAP, the fa model and the value 8 in each of the next two
        // columns.
        assertTrue(text, text.contains("entry-tablet-unsigned.hap | fa | 8 | 8 |"));
    }

    @Test
    public void stageAppWithoutInstallationFreeOpensInTheAnalyzer() throws Exception {
        // The callback edits the project before it is opened. Removing the installationFree line
        // along with its comma keeps the JSON5 valid.
        Main main = HvigorProjects.open("ets-project", folder -> {
            Path module = folder.resolve("entry/src/main/module.json5");
            Files.writeString(module, Files.readString(module).replace("\"installationFree\": false,", ""));
        });
        main.action("com.huawei.deveco.build.ohos.actions.BuildAppAction", null);
        Path app;
        // The APP's name is not fixed here, so the first file ending in .app is taken.
        // try-with-resources closes the directory listing.
        try (var files = Files.list(Paths.get(main.project().getBasePath(), "build/outputs/default"))) {
            app = files.filter(file -> file.toString().endsWith(".app")).findFirst().orElseThrow();
        }
        PrintStream out = Main.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        try {
            main.open(app);
        } finally {
            Main.out = out;
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // Any row of a stage-model HAP passes, which shows that a missing installationFree does
        // not stop the analyzer.
        assertTrue(text, text.contains("editor ohosArtifactAnalyzer") && text.contains(".hap | stage |"));
    }

    @Test
    public void builtHapAndHarOpenInTheAnalyzer() throws Exception {
        Main main = HvigorProjects.open();
        main.action("com.huawei.deveco.build.ohos.actions.BuildHapAction", null);
        Path base = Paths.get(main.project().getBasePath());
        // Both packages go through the same capture, and each must show a config.json row.
        for (Path artifact : List.of(base.resolve("entry/build/default/outputs/default/entry-default-unsigned.hap"),
            base.resolve("library/build/default/outputs/default/library.har"))) {
            PrintStream out = Main.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
            try {
                main.open(artifact);
            } finally {
                Main.out = out;
            }
            String text = printed.toString(StandardCharsets.UTF_8);
            assertTrue(text, text.contains("editor ohosArtifactAnalyzer") && text.contains("config.json |"));
        }
    }

    @Test
    public void nestedArchivesGetSubtreesAndFoldersSumTheirFiles() throws Exception {
        Main main = HvigorProjects.open();
        main.action("com.huawei.deveco.build.ohos.actions.BuildAppAction", null);
        Path app;
        try (var files = Files.list(Paths.get(main.project().getBasePath(), "build/outputs/default"))) {
            app = files.filter(file -> file.toString().endsWith(".app")).findFirst().orElseThrow();
        }
        Path work = Files.createTempDirectory("analyzer");
        // try-with-resources closes the archive context after the checks, and the work folder is
        // handed to both open and createNestedTree.
        try (ArchiveContext context = ArtifactArchive.open(app, work)) {
            ArchiveNode root = ArchiveTreeUtils.createNestedTree(context, 1, work);
            ArtifactFileSizeCalculator sizes = ArtifactFileSizeCalculator.getDefault();
            // Raw sizes are filled in before download sizes, and both are filled in before the
            // sort, which orders by download size.
            ArchiveTreeUtils.updateRawFileSizes(root, sizes);
            ArchiveTreeUtils.updateDownloadFileSizes(root, sizes);
            // The first child that is an inner archive, meaning a package nested in the APP, has
            // its own subtree holding exactly assets and config.json, in that order.
            ArchiveNode hap = root.getChildren().stream()
                .filter(child -> child.getArchiveData() instanceof InnerArchiveEntry).findFirst().orElseThrow();
            List<String> inHap = hap.getChildren().stream()
                .map(child -> child.getArchiveData().getPath().getFileName().toString()).collect(Collectors.toList());
            assertEquals(List.of("assets", "config.json"), inHap);
            // The root's raw size must equal the sum of its direct children's raw sizes, and also
            // the total uncompressed size of the APP zip's entries, so folders add up their files.
            long files = root.getChildren().stream().mapToLong(child -> child.getArchiveData().getRawFileSize()).sum();
            assertEquals(files, root.getArchiveData().getRawFileSize());
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(app.toFile())) {
                assertEquals(zip.stream().mapToLong(java.util.zip.ZipEntry::getSize).sum(),
                    root.getArchiveData().getRawFileSize());
            }

            // Comparing right before left sorts by download size in descending order. Only the
            // first and last sizes are compared, so equal sizes also pass.
            ArchiveTreeUtils.sort(root, (left, right) -> Long.compare(right.getArchiveData().getDownloadFileSize(),
                left.getArchiveData().getDownloadFileSize()));
            List<Long> order = root.getChildren().stream().map(child -> child.getArchiveData().getDownloadFileSize())
                .collect(Collectors.toList());
            assertTrue(order.get(0) >= order.get(order.size() - 1));
            // The APP file ends in .app and the check is given .APP, so the suffix must match
            // regardless of case.
            assertTrue(ArchiveTreeUtils.checkFileSuffix(app, ".APP"));
        }
    }
}
