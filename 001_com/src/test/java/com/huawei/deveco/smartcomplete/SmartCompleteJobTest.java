package com.huawei.deveco.smartcomplete;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job ai-completion from the start: completion in an ArkTS file asks the registered smart-completion contributor, which
 * listens to the lookup the host shows while it runs (the trained models are not here: it predicts nothing) and hands
 * on what the other contributors give.
 */
public class SmartCompleteJobTest {
    @Test
    public void completionInAnArkTsFileRunsTheSmartContributorOnTheShownLookup() throws Exception {
        // a page of the synced project, whose language server answers the other contributors at once
        Main main = HvigorProjects.open();
        Path page = Files.createDirectories(Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages"))
            .resolve("Index.ets");
        Files.writeString(page, "@Entry\n@Component\nstruct Index {\n  build() {\n    Column() {\n      Text('a').fo\n"
            + "    }\n  }\n}\n");
        List<Lookup> shown = new ArrayList<>();
        main.project().getMessageBus().connect().subscribe(LookupManagerListener.TOPIC,
            (LookupManagerListener) (oldLookup, newLookup) -> {
                if (newLookup != null) {
                    shown.add(newLookup);
                }
            });
        main.open(page);
        main.caret("6:19");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = Main.out;
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.action("CodeCompletion", page);
        } finally {
            Main.out = out;
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("completion at ") && shown.size() == 1);
        assertFalse(printed, printed.contains("SmartCompleteContributor failed"));
    }
}
