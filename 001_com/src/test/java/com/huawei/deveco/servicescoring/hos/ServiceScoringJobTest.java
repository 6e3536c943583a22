/*
 * Writes hap archives, which are zips holding a config.json built from CONFIG, either into the
 * plugins folder the static check reads or into a temp folder. It then runs the static check, the
 * results parser that scores the check's answer, and the hap parser. The results test feeds the
 * static check's JSON answer straight into ResultParse, so the two stages are tested as a
 * pipeline.
 */
package com.huawei.deveco.servicescoring.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.servicescoring.hos.constant.Constant;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.servicescoring.hos.testresult.parse.ResultParse;
import com.huawei.deveco.servicescoring.hos.testresult.sdk.StaticCompatibilitySdkService;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.ProfileInfo;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.UncompressEntrance;
import com.huawei.deveco.staticanalysis.hos.utils.uncomperss.UncomperssResult;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The app quality scoring tool (for legacy HarmonyOS projects): its action stays hidden for an hvigor project; the
 * static compatibility check reads the profiles of the test haps and reports the rules they break, which the results
 * page scores.
 */
public class ServiceScoringJobTest {
    /**
     * Two %s slots. The first is spliced after the version object and must be empty or start with
     * a comma; the second is the deviceType array's contents. format(CONFIG, "", "\"default\"")
     * therefore gives deviceType ["default"] and no apiVersion.
     */
    private static final String CONFIG = "{\"app\":{\"bundleName\":\"com.example.demo\",\"version\":{\"code\":1,"
        + "\"name\":\"1.0\"}%s},\"deviceConfig\":{},\"module\":{\"deviceType\":[%s],\"distro\":{\"moduleName\":"
        + "\"entry\",\"moduleType\":\"entry\",\"installationFree\":false},\"abilities\":[{\"name\":\".MainAbility\","
        + "\"label\":\"Demo\",\"type\":\"page\",\"skills\":[{\"actions\":[\"action.system.home\"],"
        + "\"entities\":[\"entity.system.home\"]}]}]}}";

    @Test
    public void theScoringToolIsForLegacyProjectsOnly() throws Exception {
        Main main = HvigorProjects.open();
        CountryRegionSetting.getInstance().setUserCountryRegion("CN");
        main.action("ServiceScoringTool", null);
        // an hvigor project's model hides the action, so no scoring window is made
        assertNull(ToolWindowManager.getInstance(main.project()).getToolWindow(Constant.ACTION_TITLE));
    }

    @Test
    public void theStaticCheckReportsTheRulesAHapBreaks() throws Exception {
        Main main = HvigorProjects.open();
        // The check reads haps from scoring-tool/test-haps under the plugins path, and this folder
        // may not exist yet.
        Path folder = Paths.get(PathManager.getPluginsPath(), "scoring-tool", "test-haps");
        Files.createDirectories(folder);
        hap(folder.resolve("entry-default.hap"), String.format(CONFIG, "", "\"default\""));
        String answer = new StaticCompatibilitySdkService().checkStaticCompatibility();
        JSONObject result = JSONObject.parseObject(answer);
        assertEquals("200", result.getString("code"));
        String issues = result.getJSONObject("report").getJSONArray("issue").toJSONString();
        // Each issue appears in the serialized array as "rule id#rule name" text; the array is
        // passed as the message so a failure shows what was reported.
        assertTrue(issues, issues.contains("1.1.4#Device types"));
        assertTrue(issues, issues.contains("2.1.2#API versions"));

        // the results page scores the report by its rule lists: 12 of the 15 rules pass, the device test gave nothing
        ResultParse results = new ResultParse();
        // The rule lists are loaded before the static and device results are parsed against them.
        results.listRule(main.project());
        results.staticResultParse(answer);
        results.dynamicResultParse("{\"data\":{\"name\":\"get_result_return\",\"content\":\"[]\"}}");
        // Task 1's failures are the two reported issues plus Home ability.
        assertEquals(Set.of("Device types", "API versions", "Home ability"), results.getTestTaskManagerMap().get(1).getFailMap().keySet());
        // 12 passing rules out of 15 gives 12 / 15 × 100 = 80.
        assertEquals(80, results.getTotalScore());
    }

    @Test
    public void theStaticCheckFlagsAHapWhoseNativeLibrariesAreOnly32Bit() throws Exception {
        HvigorProjects.open();
        Path folder = Files.createDirectories(Paths.get(PathManager.getPluginsPath(), "scoring-tool", "test-haps"));
        // The extra entry is empty, and the only native folder is the 32-bit armeabi-v7a one.
        Path hap = hap(folder.resolve("entry-default.hap"), String.format(CONFIG, "", "\"default\""),
            "libs/armeabi-v7a/libdemo.so");
        try {
            String answer = new StaticCompatibilitySdkService().checkStaticCompatibility();
            String issues = JSONObject.parseObject(answer).getJSONObject("report").getJSONArray("issue").toJSONString();
            assertTrue(issues, issues.contains("2.1.11#64-bit libraries"));
        } finally {
            // Deleted even on failure, because the other static-check test writes the same file
            // name into the same folder.
            Files.delete(hap);
        }
    }

    @Test
    public void aHapIsReadFromItsConfigAndOneWithoutItFails() throws IOException {
        Path folder = Files.createTempDirectory("scoring");
        // apiVersion gives compatible 5 and target 6, and the module lists two device types.
        Path hap = hap(folder.resolve("entry.hap"), String.format(CONFIG,
            ",\"apiVersion\":{\"compatible\":5,\"target\":6}", "\"phone\",\"tablet\""));
        UncomperssResult result = UncompressEntrance.parseHap(hap.toString());
        assertTrue(result.getResult());
        ProfileInfo profile = result.getProfileInfos().get(0);
        assertEquals("entry", profile.getHapName());
        assertEquals(6, profile.getAppInfo().getTargetApiVersion());
        // installationFree false in the config is read as 0.
        assertEquals(0, profile.getHapInfo().getDistro().getInstallationFree());
        // The ability's relative name ".MainAbility" is read with the bundle name put in front of
        // it.
        assertEquals("com.example.demo.MainAbility", profile.getHapInfo().getAbilities().get(0).getName());

        Path empty = folder.resolve("empty.hap");
        // This archive has no config.json, so parsing it reports failure.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(empty))) {
            zip.putNextEntry(new ZipEntry("resources.index"));
        }
        assertFalse(UncompressEntrance.parseHap(empty.toString()).getResult());
    }

    private static Path hap(Path path, String config, String... files) throws IOException {
        // Try-with-resources closes the zip before the stream, which finishes the archive before
        // the path is returned.
        try (OutputStream out = Files.newOutputStream(path); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            for (String file : files) {
                // Extra entries get a name and no content.
                zip.putNextEntry(new ZipEntry(file));
            }
        }
        return path;
    }
}
