package com.huawei.deveco.smartcomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.huawei.deveco.smartcomplete.service.DevecoWhitzardLookupElement;
import com.huawei.deveco.smartcomplete.service.filter.BracketConflictFilter;
import com.huawei.deveco.smartcomplete.service.filter.FilterContext;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.idea.Main;
import com.intellij.openapi.editor.impl.DocumentImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import local.grs.LocalGrsServer;
import local.model.LocalModelService;

import org.junit.Test;

/**
 * From the start: the start downloads the completion runtime and the stand-in models from the model
 * service (its address the region service's) and loads them; completion in an ArkTS file asks the registered
 * smart-completion contributor, which listens to the lookup the host shows while it runs, and shows the items it
 * predicts beside what the other contributors give.
 */
public class SmartCompleteJobTest {
    @Test
    public void completionInAnArkTsFileShowsTheSmartContributorsPredictionsOnTheShownLookup() throws Exception {
        LocalModelService models = new LocalModelService().start(0, Paths.get("src/main/resources"));
        LocalGrsServer regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {"
            + "\"com.huawei.devecostudio.region\": {\"assistant\": \"" + models.url() + "\"}}}")).start(0);
        System.setProperty("deveco.studio.grs.url", regionService.url());
        // a page of the synced project, whose language server answers the other contributors at once
        Main main = HvigorProjects.open();
        Path page = Files.createDirectories(Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages"))
            .resolve("Index.ets");
        Files.writeString(page, "@Entry\n@Component\nstruct Index {\n  build() {\n    Column() {\n      Text('a').\n"
            + "    }\n  }\n}\n");
        List<Lookup> shown = new ArrayList<>();
        main.project().getMessageBus().connect().subscribe(LookupManagerListener.TOPIC,
            (LookupManagerListener) (oldLookup, newLookup) -> {
                if (newLookup != null) {
                    shown.add(newLookup);
                }
            });
        main.open(page);
        main.caret("6:17");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = Main.out;
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        // the models are downloaded and loaded in the background from the start; a prediction late for its round
        // is left out of it
        try (models; regionService) {
            for (long end = System.currentTimeMillis() + 60_000; predicted(shown) == 0; Thread.sleep(500)) {
                assertTrue(bytes.toString(StandardCharsets.UTF_8), System.currentTimeMillis() < end);
                main.action("CodeCompletion", page);
            }
        } finally {
            Main.out = out;
            System.clearProperty("deveco.studio.grs.url");
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("completion at ") && predicted(shown) <= 3);
        assertFalse(printed, printed.contains("SmartCompleteContributor failed"));

        // predictions with a closing bracket are dropped only where the rest of the line closes one it does not open
        CompleteEvents.CodeRecommendStart start = new CompleteEvents.CodeRecommendStart();
        start.setDoc(new DocumentImpl("f(a, x);\n"));
        start.setMyOffset(2);
        Set<LookupElement> predictions = new LinkedHashSet<>(List.of(LookupElementBuilder.create("b[0]"),
            LookupElementBuilder.create("h(b)")));
        new BracketConflictFilter().filter(new FilterContext(null, start, null, predictions, Set.of()));
        assertEquals(List.of("b[0]"), predictions.stream().map(LookupElement::getLookupString).toList());
    }

    private static long predicted(List<Lookup> shown) {
        return shown.isEmpty() ? 0 : shown.get(shown.size() - 1).getItems().stream()
            .filter(item -> item instanceof DevecoWhitzardLookupElement).count();
    }
}
