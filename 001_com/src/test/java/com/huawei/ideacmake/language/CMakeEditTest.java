/*
 * Checks the CMake language support in one host started on a temporary folder. It looks at the
 * opening report of a file on disk, at the PSI tree of in-memory files, and at command-name
 * completion, which runs only when cmake is installed. The open report is captured from the
 * PrintStream that OpenCommand.open writes to, and each check is a substring of that report.
 */
package com.huawei.ideacmake.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assume.assumeTrue;

import com.huawei.ideacmake.psi.CMakeCond;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.huawei.ideacmake.psi.CMakeLoop;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing CMake files: what the registered CMake extensions give for a file, and the parser's
 * handling of blocks.
 */
public class CMakeEditTest {
    /**
     * The project root for all tests; it is deleted after the class ends.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Main main;

    @BeforeClass
    public static void start() {
        main = Main.start(FOLDER.getRoot().toPath());
    }

    /**
     * Builds an in-memory file named a.cmake, so no file is written and the CMake file type picks
     * the parser.
     */
    private static PsiFile parse(String text) {
        return PsiFileFactory.getInstance(main.project()).createFileFromText("a.cmake", CMakeFileType.INSTANCE, text);
    }

    @Test
    public void openFileShowsHighlightedTokensAndBlocks() throws Exception {
        Path file = FOLDER.getRoot().toPath().resolve("demo.cmake");
        Files.writeString(file, "project(demo)\nset(SOURCES main.cpp \"a b.cpp\")\n"
            + "if(WIN32 AND NOT MSVC)\n  add_compile_options(-Wall)\nelse()\nendif()\n"
            + "foreach(src ${SOURCES})\n  message(${src})\nendforeach()\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out, out.contains("language CMake"));
        // Report lines read "TOKEN 'text' -> attributes"; the quoted argument maps to String
        // literal.
        assertTrue(out, out.contains("CMAKE_COMMANDS 'project' -> CMAKE_COMMANDS"));
        assertTrue(out, out.contains("CMAKE_OPERATORS 'AND' -> CMAKE_OPERATORS"));
        assertTrue(out, out.contains("QUOTED_ARGUMENT 'a b.cpp' -> String literal"));
        // SOURCES, as the first argument of set, is parsed as a possible variable definition.
        assertTrue(out, out.contains("PsiElement(UNQUOTED_ARGUMENT_MAYBE_VAR_DEF)('SOURCES')"));
        assertTrue(out, out.contains("CMakeCondImpl(COND)"));
        assertTrue(out, out.contains("CMakeForbodyImpl(FORBODY)"));
        assertFalse(out, out.contains("PsiErrorElement"));
    }

    @Test
    public void blocksNestAndAnUnclosedBlockIsAnError() {
        // Uppercase IF and ENDIF are accepted, and the while loop nests in the if's single body.
        PsiFile file = parse("IF(A)\n  while(B)\n    message(x)\n  endwhile()\nENDIF()\n");
        CMakeCond cond = PsiTreeUtil.findChildOfType(file, CMakeCond.class);
        assertEquals(1, cond.getIfbodyList().size());
        CMakeLoop loop = PsiTreeUtil.findChildOfType(cond, CMakeLoop.class);
        assertEquals("message(x)", loop.getWhilebody().getCmdList().get(0).getText());
        assertTrue(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).isEmpty());

        // A function without endfunction must leave an error element in the tree.
        PsiFile unclosed = parse("function(f)\n  message(x)\n");
        assertFalse(PsiTreeUtil.findChildrenOfType(unclosed, PsiErrorElement.class).isEmpty());
    }

    @Test
    public void commandNameCompletionOffersTheCommandsOfCmakeOnThePath() {
        // The test is skipped, not failed, when /usr/bin/cmake is not executable.
        assumeTrue("cmake is installed", new File("/usr/bin/cmake").canExecute());
        PsiFile file = parse("add_exe(app main.cpp)\n");
        // Offset 2 falls inside add_exe, the command name; the invocation count is 1.
        CompletionParameters parameters = new CompletionParameters(file.findElementAt(2), file,
            CompletionType.BASIC, 2, 1, null);
        List<String> offered = new ArrayList<>();
        for (CompletionContributor contributor : CompletionContributor.forParameters(parameters)) {
            // An empty prefix matcher accepts every variant, and the consumer keeps only the
            // lookup strings.
            contributor.fillCompletionVariants(parameters, new CompletionResultSet(new CamelHumpMatcher(""),
                result -> offered.add(result.getLookupElement().getLookupString()), contributor));
        }
        assertTrue(offered.toString(), offered.contains("add_executable"));
        // Variable names such as CMAKE_CXX_STANDARD must not be offered where a command name goes.
        assertFalse(offered.toString(), offered.contains("CMAKE_CXX_STANDARD"));
    }
}
