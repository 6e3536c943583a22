/*
 * Checks the trace and crash paths of the telemetry code against local HTTP servers. The class
 * setup gives the JVM a temporary home, starts a trace server and a region server whose map points
 * both service names at the trace server, and only then starts the host, so the trace code finds
 * its folders and services from its first call. Both tests read the one traceService, so the
 * packages it records add up across them.
 */
package com.huawei.ide.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.lemon.bean.CrashBean;
import com.huawei.ide.lemon.utils.TraceCrashFileUtils;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.factory.InitUtil;
import com.huawei.ide.trace.factory.ProcessFactory;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.huawei.ide.trace.worker.WriteLocalTraceDataWorker;
import com.intellij.idea.Main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipFile;

import local.grs.LocalGrsServer;
import local.trace.LocalTraceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Telemetry: the start-up writes encrypted traces to the local trace folder, the batch upload sends them to the
 * trace service (the local replacement, found through the region service), files older than a week are deleted and
 * unreadable ones emptied; a crash log is zipped and, as the signing keys are hidden, kept in the failed folder for a
 * later try.
 */
public class TelemetryJobTest {
    /**
     * Records each package it receives; the tests read them through packages().
     */
    private static LocalTraceServer traceService;

    private static LocalGrsServer regionService;

    @BeforeClass
    public static void startServices() throws Exception {
        // Set before the host starts, so the trace and failed folders land in a fresh temporary
        // home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // Port 0 lets the system pick a free port; url() reports the one in use.
        traceService = new LocalTraceServer().start(0);
        // Under the "*" key, both the trace service's ROOT and the region service's console entry
        // resolve to the local trace server.
        JSONObject services = JSONObject.parseObject("{\"*\":{\"com.huawei.devecostudio.tracelog\":{\"ROOT\":\""
            + traceService.url() + "\"},\"com.huawei.devecostudio.region\":{\"spaceconsole\":\"" + traceService.url()
            + "\"}}}");
        regionService = new LocalGrsServer(services).start(0);
        // Set before Main.start, so the region lookup goes to the local server from the start.
        System.setProperty("deveco.studio.grs.url", regionService.url());
        Main.start(Files.createTempDirectory("project"));
    }

    @AfterClass
    public static void stopServices() {
        traceService.close();
        regionService.close();
    }

    @Test
    public void theStartUpTracesAreWrittenEncryptedAndUploadedInABatch() throws Exception {
        Path traceFile = Paths.get(TraceFileUtils.getCurrentWriteFilePath());
        // The start-up traces are written asynchronously, so the file is polled every 100 ms for
        // up to 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (lines(traceFile).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        String line = lines(traceFile).get(0);
        // The sid appears only after decrypting with the cached local key, which shows that lines
        // are stored encrypted.
        assertFalse(line.contains("10100"));
        JSONObject event = JSONObject.parseObject(ProcessFactory.getInstance()
            .getCrypto(ProcessFactory.CryptType.AES).decrypt(InitUtil.getCacheLocalKey(), line));
        assertEquals("10100", event.getJSONObject("properties").getString("sid"));
        assertTrue(event.getString("event").equals("device_info") || event.getString("event").equals("relatedId"));

        // beside it, a file older than a week and one written with another key
        Path old = traceFile.resolveSibling(Configuration.TRACE_HEAD_FILE_NAME + "2000010100_Tmp");
        Path foreign = traceFile.resolveSibling(Configuration.TRACE_HEAD_FILE_NAME + "2999010100_Tmp");
        Files.write(old, lines(traceFile));
        Files.writeString(foreign, "00112233445566778899aabb" + "00".repeat(20) + "\n");

        // The worker is run on this thread, so its effects can be checked as soon as it returns.
        WriteLocalTraceDataWorker.getBatchUploadTraceDataWorker().run();
        assertEquals(1, traceService.packages().size());
        assertEquals("/common/oandm", traceService.packages().get(0).getString("path"));
        // Once uploaded, the current file is emptied rather than deleted.
        assertEquals(0, Files.size(traceFile));
        assertFalse(Files.exists(old));
        assertEquals(0, Files.size(foreign));
    }

    @Test
    public void aCrashLogIsZippedAndKeptForLaterWhenTheUploadCannotBeSigned() throws Exception {
        Path logs = Files.createTempDirectory("logs");
        Files.write(logs.resolve("previewer.log"), "engine crashed".getBytes(StandardCharsets.UTF_8));
        JSONObject crash = new JSONObject();
        crash.put("ModuleName", "Previewer");
        crash.put("AbsolutePath", logs.toString());
        crash.put("FileName", "previewer.log");
        crash.put("Sid", "10007");
        crash.put("UniqueId", "abc123");

        // false means the upload did not happen; the zip is left in the failed folder under the
        // trace home.
        assertFalse(new TraceCrashFileUtils().uploadCrashZipFile(new CrashBean(crash)));
        File[] failed = new File(TraceFileUtils.getUserHome(), "failed").listFiles();
        assertEquals(1, failed.length);
        // The zip name joins ModuleName, a middle part, Sid and UniqueId with underscores.
        assertTrue(failed[0].getName().matches("Previewer_.*_10007_abc123\\.zip"));
        try (ZipFile zip = new ZipFile(failed[0])) {
            assertTrue(zip.getEntry("previewer.log") != null);
        }
        // No package path contains "content", so no crash upload reached the server.
        assertTrue(traceService.packages().stream().noneMatch(pack -> pack.getString("path").contains("content")));
    }

    /**
     * A missing file reads as an empty list, so the polling loop can run before the file exists.
     */
    private static List<String> lines(Path file) throws Exception {
        return Files.exists(file) ? Files.readAllLines(file) : List.of();
    }
}
