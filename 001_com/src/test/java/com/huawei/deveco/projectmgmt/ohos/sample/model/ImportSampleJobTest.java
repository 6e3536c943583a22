/*
 * Tests the sample import model. The first test serves a catalogue from a local market server,
 * found through a local region service, whose one category points at a local Git repository
 * holding two sample folders; it checks filtering and then finishes the wizard and waits for the
 * sample to land in the project folder. The second points the model at a location that is not a
 * Git repository and already holds a folder of the project's name, waits for the importSample
 * trace on the message bus, and then checks that the user's file there is unchanged.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleBean;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import local.grs.LocalGrsServer;
import local.market.LocalTemplateMarketServer;

import org.junit.Test;

/**
 * The sample catalogue (found through the region service) lists the samples by category, a search keeps
 * the matching ones, and finishing the wizard checks the chosen sample's folder out of its category's Git repository
 * into the project folder, which then holds the sample alone.
 */
public class ImportSampleJobTest {
    @Test
    public void theChosenSampleIsCheckedOutIntoTheProjectFolder() throws Exception {
        Main.start(Files.createTempDirectory("project"));
        Path repository = Files.createTempDirectory("samples");
        Files.createDirectories(repository.resolve("ui/PatternLock"));
        Files.writeString(repository.resolve("ui/PatternLock/build-profile.json5"), "{\"modules\": []}");
        Files.createDirectories(repository.resolve("ui/Clock"));
        Files.writeString(repository.resolve("ui/Clock/hvigorfile.ts"), "");
        // -b master fixes the branch name whatever Git's default is.
        git(repository, "init", "-q", "-b", "master");
        git(repository, "add", "-A");
        git(repository, "-c", "user.name=s", "-c", "user.email=s@example.com", "commit", "-q", "-m", "samples");
        Path catalogue = Files.createTempFile("catalogue", ".json");
        // One category, ui, whose repoUrl is the repository's file URI and whose two sample ids
        // match the folders committed above.
        Files.writeString(catalogue, "{\"templates\": [], \"samples\": {\"2\": [{\"id\": \"ui\", \"title\": \"UI\", "
            + "\"repoUrl\": \"" + repository.toUri() + "\", \"samples\": [{\"id\": \"PatternLock\", \"title\": "
            + "\"Pattern Lock\"}, {\"id\": \"Clock\", \"title\": \"Clock\"}]}]}}");
        LocalTemplateMarketServer market = new LocalTemplateMarketServer(0, catalogue);
        market.start();
        try (LocalGrsServer regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {"
            + "\"com.huawei.devecostudio.region\": {\"spaceconsole\": \"http://127.0.0.1:" + market.getPort() + "\"}}}"))
            .start(0)) {
            System.setProperty("deveco.studio.grs.url", regionService.url());
            // the region service is asked in the background: the catalogue's address is known once it answered
            for (long end = System.currentTimeMillis() + 10_000;
                !GrsUtils.getSampleDataUrl("", "").contains(":" + market.getPort() + "/"); Thread.sleep(100)) {
                assertTrue("no answer from the region service", System.currentTimeMillis() < end);
            }
            ImportSampleModel model = new ImportSampleModel();
            assertTrue(model.requestSampleData().isSuccess());
            // The mixed-case query cLoc is expected to keep Clock alone from the UI category.
            Map<String, List<SampleBean>> found = model.getSampleData("cLoc", "OpenHarmony").get("OpenHarmony");
            assertEquals("[Clock]", found.get("UI").toString());
            // With an empty query the UI list keeps catalogue order, so the first element is
            // PatternLock.
            SampleBean patternLock = model.getSampleData("", "OpenHarmony").get("OpenHarmony").get("UI").get(0);

            // LockDemo does not exist yet; the checkout is expected to create it.
            Path target = Files.createTempDirectory("out").resolve("LockDemo");
            model.setData(patternLock);
            model.applicationName().set("LockDemo");
            model.projectLocation().set(target.toString());
            model.onFinish();
            // Waits up to 60 s until build-profile.json5 is present and no .git folder is left, so
            // the project folder ends with the sample's files alone.
            for (long end = System.currentTimeMillis() + 60_000; Files.exists(target.resolve(".git"))
                || !Files.exists(target.resolve("build-profile.json5")); Thread.sleep(100)) {
                assertTrue("no checkout", System.currentTimeMillis() < end);
            }
            // The sample's files sit at the top level rather than under its category folder ui.
            assertFalse(Files.exists(target.resolve("ui")));
        } finally {
            market.stop();
        }
    }

    @Test
    public void aCheckoutThatCannotStartLeavesTheFolderThatWasThereAlone() throws Exception {
        Main.start(Files.createTempDirectory("project"));
        // the chosen location already holds a folder of the project's name, with the user's own file in it
        Path location = Files.createTempDirectory("out");
        Path notes = Files.createDirectories(location.resolve("LockDemo")).resolve("notes.txt");
        Files.writeString(notes, "mine");
        // Released by the first importSample trace, which marks the clone's result.
        CountDownLatch failed = new CountDownLatch(1);
        // connect() is given no parent, so the subscription stays for the rest of the
        // application's life.
        ApplicationManager.getApplication().getMessageBus().connect().subscribe(GeneralCustomTopic.topic,
            new GeneralCustomTopic() {
                @Override
                public void trace(TraceDataBean traceDataBean) {
                    if ("importSample".equals(traceDataBean.getAction())) {
                        failed.countDown();
                    }
                }

                // Only trace matters here; traceLog is left empty.
                @Override
                public void traceLog(TraceDataBean traceDataBean) {
                }
            });
        SampleBean sample = new SampleBean();
        sample.setId("PatternLock");
        sample.setCategoryId("ui");
        // The repository URL is the location folder itself, which holds no Git repository, so the
        // checkout cannot start.
        sample.setRepoUrl(location.toUri().toString());
        ImportSampleModel model = new ImportSampleModel();
        model.setData(sample);
        model.applicationName().set("LockDemo");
        model.projectLocation().set(location.toString());
        model.onFinish();
        // Waits up to 60 s for the trace and fails if none came.
        assertTrue("no clone result", failed.await(60, TimeUnit.SECONDS));
        // the clone's end follows its result on the event thread
        ApplicationManager.getApplication().invokeAndWait(() -> { });
        assertEquals("mine", Files.readString(notes));
    }

    /**
     * Runs git with the given arguments in folder and fails the test on a non-zero exit code.
     */
    private static void git(Path folder, String... arguments) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of("git"));
        command.addAll(List.of(arguments));
        assertEquals(0, new ProcessBuilder(command).directory(folder.toFile()).inheritIO().start().waitFor());
    }
}
