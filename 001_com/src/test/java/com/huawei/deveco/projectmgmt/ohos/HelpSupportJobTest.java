package com.huawei.deveco.projectmgmt.ohos;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * From the start: Help > Contact Support opens the feedback address, its path the shipped
 * `ide.feedback.help.url` of the URL bundle after the default domain of `CommonUrl.properties` of the region's (forums,
 * help in CN).
 */
public class HelpSupportJobTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void contactSupportOpensTheFeedbackAddress() throws Exception {
        Main main = Main.start(FOLDER.getRoot().toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            main.action("Ohos.ContactSupport", null);
            CountryRegionSetting.getInstance().setUserCountryRegion("CN");
            main.action("Ohos.ContactSupport", null);
        } finally {
            System.setOut(out);
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        // no region service answers here: the forums' default domain (a region other than CN), this machine
        assertTrue(printed, printed.contains("[browser] http://localhost:18600/forums/support/feedback\n"));
        // in the region CN, the help domain
        assertTrue(printed, printed.contains("[browser] http://localhost:18600/help/support/feedback\n"));
    }
}
