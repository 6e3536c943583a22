/*
 * Part of the stand-in for the IDE's start: `--open FILE` shows what the extensions registered for the file's
 * language give for it, going by the extension points alone: the highlighter's tokens and keys, the PSI tree and
 * its error elements, annotator findings, line markers, local inspection findings, folding regions, the structure
 * view tree, the formatter's output and the editor banners (with their links). A text file is opened in a text editor first; where a language server takes the file, the
 * highlights it publishes for the editor are awaited (up to ten seconds) and printed last.
 */
package com.intellij.idea;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.GlobalSimpleInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints, for one file, what the registered IDE extensions give for it. open() first opens a text
 * file in the editor manager and builds every provider's editor through editors(). It stops there
 * for a binary file that got an editor; otherwise it looks up the PSI file and runs each report in
 * a fixed order, ending with language server highlights and editor banners. Most reports get their
 * extensions from forLanguage(), which reads the application's extension area and creates
 * LanguageExtensionPoint beans reflectively through create(). Annotators, line markers and
 * inspections visit the flat pre-order element list from allElements(), while annotate(),
 * inspect() and formattedText() are package-visible and return their results instead of printing
 * them.
 */
public final class OpenCommand {
    private OpenCommand() {
    }

    public static void open(Project project, VirtualFile file, PrintStream out) {
        // the file's tab is the selected one while its editors are made, as in the IDE (an editor's page asks for it)
        if (!file.getFileType().isBinary()) {
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).openFile(file, true);
        }
        if (editors(project, file, out) && file.getFileType().isBinary()) {
            return;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            out.println("open " + file.getPath() + ": no PSI for this file");
            return;
        }
        Language language = psiFile.getLanguage();
        out.println("open " + file.getPath() + ": language " + language.getID());
        tokens(project, file, psiFile, out);
        out.println("PSI:");
        out.print(DebugUtil.psiToString(psiFile, true));
        List<PsiErrorElement> errors = new ArrayList<>(PsiTreeUtil.findChildrenOfType(psiFile, PsiErrorElement.class));
        out.println("Error elements: " + (errors.isEmpty() ? "none" : errors.size()));
        for (PsiErrorElement error : errors) {
            out.println("  " + range(error.getTextRange()) + " " + error.getErrorDescription());
        }
        annotations(project, psiFile, out);
        lineMarkers(project, psiFile, out);
        inspections(project, psiFile, out);
        globalInspections(project, psiFile, out);
        folding(project, psiFile, out);
        structure(project, psiFile, out);
        formatter(project, psiFile, out);
        highlights(file, out);
        banners(project, file, out);
    }

    /** The banners the registered providers put above the file's editor, with their links; `banner = LINK` of the
     * input clicks that link. */
    private static void banners(Project project, VirtualFile file, PrintStream out) {
        com.intellij.openapi.fileEditor.FileEditor editor =
            com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedEditor();
        for (Object provider : new com.intellij.openapi.extensions.ProjectExtensionPointName<>(
            "com.intellij.editorNotificationProvider").getExtensions(project)) {
            java.util.function.Function<? super com.intellij.openapi.fileEditor.FileEditor, ? extends javax.swing.JComponent> data =
                provider instanceof com.intellij.ui.EditorNotificationProvider
                    ? ((com.intellij.ui.EditorNotificationProvider) provider).collectNotificationData(project, file) : null;
            javax.swing.JComponent panel = data == null || editor == null ? null : data.apply(editor);
            if (panel instanceof com.intellij.ui.EditorNotificationPanel) {
                List<com.intellij.ui.HyperlinkLabel> links = new ArrayList<>();
                linksOf(panel, links);
                List<String> texts = new ArrayList<>();
                links.forEach(link -> texts.add(link.getText()));
                out.println("banner: " + ((com.intellij.ui.EditorNotificationPanel) panel).getText() + " " + texts);
                for (com.intellij.ui.HyperlinkLabel link : links) {
                    if (link.getText().equals(UserInput.value("banner"))) {
                        out.println("banner: clicked " + link.getText());
                        link.doClick();
                    }
                }
            }
        }
    }

    private static void linksOf(java.awt.Container container, List<com.intellij.ui.HyperlinkLabel> into) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof com.intellij.ui.HyperlinkLabel) {
                into.add((com.intellij.ui.HyperlinkLabel) child);
            } else if (child instanceof java.awt.Container) {
                linksOf((java.awt.Container) child, into);
            }
        }
    }

    /** The gutter icons the line marker providers registered for the language give, fast ones and slow ones. */
    private static void lineMarkers(Project project, PsiFile psiFile, PrintStream out) {
        List<com.intellij.codeInsight.daemon.LineMarkerProvider> providers = forLanguage(project,
            "com.intellij.codeInsight.lineMarkerProvider", psiFile.getLanguage(),
            com.intellij.codeInsight.daemon.LineMarkerProvider.class);
        out.println("Line markers (" + providers.size() + " providers):");
        List<PsiElement> elements = allElements(psiFile);
        for (com.intellij.codeInsight.daemon.LineMarkerProvider provider : providers) {
            List<com.intellij.codeInsight.daemon.LineMarkerInfo<?>> infos = new ArrayList<>();
            for (PsiElement element : elements) {
                com.intellij.codeInsight.daemon.LineMarkerInfo<?> info = provider.getLineMarkerInfo(element);
                if (info != null) {
                    infos.add(info);
                }
            }
            provider.collectSlowLineMarkers(elements, infos);
            for (com.intellij.codeInsight.daemon.LineMarkerInfo<?> info : infos) {
                out.println("  " + HostActions.where(psiFile, info.getRange().getStartOffset()) + " gutter: "
                    + (info.getLineMarkerTooltip() != null ? info.getLineMarkerTooltip() : info.getIcon()));
            }
        }
    }

    /** The highlights a language server set on the file's document, once it has set them. */
    private static void highlights(VirtualFile file, PrintStream out) {
        if (!org.wso2.lsp4intellij.IntellijLanguageClient.isExtensionSupported(file)) {
            return;
        }
        com.intellij.openapi.editor.Document document =
            com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(file);
        for (int i = 0; i < 100 && !com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil.isSet(document); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        List<com.intellij.codeInsight.daemon.impl.HighlightInfo> infos =
            com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil.getHighlights(document);
        out.println("Highlights: " + (infos.isEmpty() ? "none" : infos.size()));
        for (com.intellij.codeInsight.daemon.impl.HighlightInfo info : infos) {
            out.println("  " + range(new TextRange(info.getStartOffset(), info.getEndOffset())) + " "
                + info.getSeverity() + ": " + info.getDescription());
        }
    }

    /** The editors the registered editor providers make for the file, once loaded, with the rows of their trees as
     * the trees render them; true when there was one. */
    private static boolean editors(Project project, VirtualFile file, PrintStream out) {
        com.intellij.openapi.fileEditor.FileEditorProvider[] providers =
            com.intellij.openapi.fileEditor.ex.FileEditorProviderManager.getInstance().getProviders(project, file);
        for (com.intellij.openapi.fileEditor.FileEditorProvider provider : providers) {
            com.intellij.openapi.fileEditor.FileEditor editor = provider.createEditor(project, file);
            if (provider == providers[0]) {
                // the first tab is the one selected, and the host tells its editor so
                editor.selectNotify();
            }
            Main.settle();
            out.println("open " + file.getPath() + ": editor " + provider.getEditorTypeId() + " \"" + editor.getName() + "\"");
            rows(editor.getComponent(), out);
        }
        return providers.length > 0;
    }

    private static void rows(java.awt.Component component, PrintStream out) {
        if (component instanceof javax.swing.JTree) {
            javax.swing.JTree tree = (javax.swing.JTree) component;
            for (int row = 0; row < tree.getRowCount(); row++) {
                javax.swing.tree.TreePath path = tree.getPathForRow(row);
                java.awt.Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                    path.getLastPathComponent(), false, tree.isExpanded(row), tree.getModel().isLeaf(path.getLastPathComponent()),
                    row, false);
                List<String> texts = new ArrayList<>();
                texts(cell, texts);
                out.println("  " + "  ".repeat(path.getPathCount() - 1) + String.join(" | ", texts));
            }
        } else if (component instanceof javax.swing.JLabel && component.getParent() instanceof com.intellij.ui.components.JBLoadingPanel) {
            // a label an editor's loading panel shows in place of its content (its error)
            out.println("  " + ((javax.swing.JLabel) component).getText());
        } else if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                rows(child, out);
            }
        }
    }

    private static void texts(java.awt.Component component, List<String> into) {
        if (component instanceof javax.swing.JLabel) {
            into.add(((javax.swing.JLabel) component).getText());
        } else if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                texts(child, into);
            }
        }
    }

    private static String range(TextRange range) {
        return "[" + range.getStartOffset() + "," + range.getEndOffset() + ")";
    }

    private static String quote(CharSequence text) {
        return "'" + text.toString().replace("\n", "\\n").replace("\t", "\\t") + "'";
    }

    private static void tokens(Project project, VirtualFile file, PsiFile psiFile, PrintStream out) {
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(psiFile.getLanguage(), project, file);
        Lexer lexer;
        if (highlighter != null) {
            lexer = highlighter.getHighlightingLexer();
            out.println("Tokens (highlighter " + highlighter.getClass().getName() + "):");
        } else {
            ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(psiFile.getLanguage());
            if (definition == null) {
                out.println("Tokens: no highlighter and no parser definition");
                return;
            }
            lexer = definition.createLexer(project);
            out.println("Tokens (lexer of the parser definition, no highlighter registered):");
        }
        CharSequence text = psiFile.getViewProvider().getContents();
        lexer.start(text);
        for (IElementType type = lexer.getTokenType(); type != null; lexer.advance(), type = lexer.getTokenType()) {
            StringBuilder line = new StringBuilder("  ").append(range(new TextRange(lexer.getTokenStart(), lexer.getTokenEnd())))
                .append(' ').append(type).append(' ').append(quote(text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd())));
            if (highlighter != null) {
                TextAttributesKey[] keys = highlighter.getTokenHighlights(type);
                if (keys.length > 0) {
                    line.append(" ->");
                    for (TextAttributesKey key : keys) {
                        line.append(' ').append(key.getExternalName());
                    }
                }
            }
            out.println(line);
        }
    }

    /** The instances registered on a language extension point for the language, created as the host does. */
    private static <T> List<T> forLanguage(Project project, String pointName, Language language, Class<T> type) {
        List<T> result = new ArrayList<>();
        ExtensionsArea area = ApplicationManager.getApplication().getExtensionArea();
        if (!area.hasExtensionPoint(pointName)) {
            return result;
        }
        ExtensionPoint<Object> point = area.getExtensionPoint(pointName);
        for (Object extension : point.getExtensionList()) {
            if (extension instanceof LanguageExtensionPoint) {
                LanguageExtensionPoint<?> bean = (LanguageExtensionPoint<?>) extension;
                if (language.getID().equals(bean.language)) {
                    Object instance = create(bean.implementationClass, project);
                    if (type.isInstance(instance)) {
                        result.add(type.cast(instance));
                    }
                }
            } else if (type.isInstance(extension)) {
                result.add(type.cast(extension));
            }
        }
        // A dialect (TypeScript of JavaScript, say) takes its base language's extensions when it has none of its own.
        if (result.isEmpty() && language.getBaseLanguage() != null) {
            return forLanguage(project, pointName, language.getBaseLanguage(), type);
        }
        return result;
    }

    private static Object create(String className, Project project) {
        try {
            // Each implementation class is loaded through this class's own loader. In the IDE,
            // each plugin's extensions are loaded through that plugin's class loader, so a class
            // that only its plugin loader can see fails here with "cannot create".
            Class<?> type = Class.forName(className, true, OpenCommand.class.getClassLoader());
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (constructor.getParameterCount() == 0) {
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                }
            }
            Constructor<?> constructor = type.getDeclaredConstructor(Project.class);
            constructor.setAccessible(true);
            return constructor.newInstance(project);
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    private static List<PsiElement> allElements(PsiFile psiFile) {
        List<PsiElement> elements = new ArrayList<>();
        collect(psiFile, elements);
        return elements;
    }

    private static void collect(PsiElement element, List<PsiElement> elements) {
        elements.add(element);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            collect(child, elements);
        }
    }

    /** What the annotators registered for the file's language find in it, with their quick fixes. */
    static AnnotationHolderImpl annotate(Project project, PsiFile psiFile) {
        AnnotationHolderImpl holder = new AnnotationHolderImpl();
        for (Annotator annotator : forLanguage(project, "com.intellij.annotator", psiFile.getLanguage(), Annotator.class)) {
            for (PsiElement element : allElements(psiFile)) {
                holder.setCurrentElement(element);
                annotator.annotate(element, holder);
            }
        }
        return holder;
    }

    private static void annotations(Project project, PsiFile psiFile, PrintStream out) {
        out.println("Annotations (" + forLanguage(project, "com.intellij.annotator", psiFile.getLanguage(),
            Annotator.class).size() + " annotators):");
        AnnotationHolderImpl holder = annotate(project, psiFile);
        CharSequence text = psiFile.getViewProvider().getContents();
        for (Annotation annotation : holder) {
            StringBuilder line = new StringBuilder("  ")
                .append(range(new TextRange(annotation.getStartOffset(), annotation.getEndOffset()))).append(' ')
                .append(quote(text.subSequence(annotation.getStartOffset(), annotation.getEndOffset()))).append(' ')
                .append(annotation.getSeverity());
            if (annotation.getMessage() != null) {
                line.append(" \"").append(annotation.getMessage()).append('"');
            }
            if (annotation.getTextAttributes() != null) {
                line.append(" -> ").append(annotation.getTextAttributes().getExternalName());
            }
            if (annotation.getGutterIconRenderer() != null) {
                String tooltip = annotation.getGutterIconRenderer().getTooltipText();
                line.append(" gutter: ").append(tooltip != null ? tooltip : annotation.getGutterIconRenderer().getIcon());
            }
            out.println(line);
        }
    }

    private static void inspections(Project project, PsiFile psiFile, PrintStream out) {
        List<LocalInspectionTool> tools =
            forLanguage(project, "com.intellij.localInspection", psiFile.getLanguage(), LocalInspectionTool.class);
        out.println("Inspections (" + tools.size() + " local inspections):");
        for (LocalInspectionTool tool : tools) {
            for (ProblemDescriptor problem : inspect(project, psiFile, tool, false)) {
                PsiElement element = problem.getPsiElement();
                out.println("  " + tool.getShortName() + " " + range(element.getTextRange()) + " " + quote(element.getText())
                    + " " + problem.getHighlightType() + " \"" + problem.getDescriptionTemplate() + "\"");
            }
        }
    }

    /** What the registered local inspections for the file's language find in it on the fly, with their quick fixes. */
    static List<ProblemDescriptor> inspect(Project project, PsiFile psiFile) {
        List<ProblemDescriptor> problems = new ArrayList<>();
        for (LocalInspectionTool tool
            : forLanguage(project, "com.intellij.localInspection", psiFile.getLanguage(), LocalInspectionTool.class)) {
            problems.addAll(inspect(project, psiFile, tool, true));
        }
        return problems;
    }

    private static List<ProblemDescriptor> inspect(Project project, PsiFile psiFile, LocalInspectionTool tool,
        boolean onTheFly) {
        ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(project), psiFile, onTheFly);
        PsiElementVisitor visitor = tool.buildVisitor(holder, onTheFly, new LocalInspectionToolSession(psiFile));
        for (PsiElement element : allElements(psiFile)) {
            element.accept(visitor);
        }
        return holder.getResults();
    }

    /** The batch inspections (Code > Inspect Code) registered for the file's language, run on the file alone. */
    private static void globalInspections(Project project, PsiFile psiFile, PrintStream out) {
        List<GlobalSimpleInspectionTool> tools = forLanguage(project, "com.intellij.globalInspection",
            psiFile.getLanguage(), GlobalSimpleInspectionTool.class);
        out.println("Global inspections (" + tools.size() + "):");
        InspectionManager manager = InspectionManager.getInstance(project);
        for (GlobalSimpleInspectionTool tool : tools) {
            tool.checkFile(psiFile, manager, new ProblemsHolder(manager, psiFile, false), () -> project, problems -> {
                for (CommonProblemDescriptor problem : problems) {
                    ProblemDescriptor descriptor = (ProblemDescriptor) problem;
                    out.println("  " + tool.getShortName() + " " + range(descriptor.getTextRangeInElement()) + " "
                        + descriptor.getHighlightType() + " \"" + descriptor.getDescriptionTemplate() + "\"");
                }
            });
        }
    }

    private static Document document(Project project, PsiFile psiFile) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        return document != null ? document : new DocumentImpl(psiFile.getViewProvider().getContents());
    }

    private static void folding(Project project, PsiFile psiFile, PrintStream out) {
        List<FoldingBuilder> builders =
            forLanguage(project, "com.intellij.lang.foldingBuilder", psiFile.getLanguage(), FoldingBuilder.class);
        out.println("Folding regions (" + builders.size() + " folding builders):");
        Document document = document(project, psiFile);
        for (FoldingBuilder builder : builders) {
            // the builder's own regions: LanguageFolding would fix each placeholder from the language's first builder
            FoldingDescriptor[] descriptors = builder instanceof com.intellij.lang.folding.FoldingBuilderEx
                ? ((com.intellij.lang.folding.FoldingBuilderEx) builder).buildFoldRegions(psiFile, document, false)
                : builder.buildFoldRegions(psiFile.getNode(), document);
            for (FoldingDescriptor descriptor : descriptors) {
                out.println("  " + range(descriptor.getRange()) + " -> " + quote(String.valueOf(placeholder(builder, descriptor))));
            }
        }
    }

    /** The descriptor's own placeholder, else (as the IDE asks the builder that made it) its builder's. */
    private static String placeholder(FoldingBuilder builder, FoldingDescriptor descriptor) {
        try {
            java.lang.reflect.Method cached = FoldingDescriptor.class.getDeclaredMethod("getCachedPlaceholderText");
            cached.setAccessible(true);
            if (cached.invoke(descriptor) != null) {
                return descriptor.getPlaceholderText();
            }
        } catch (ReflectiveOperationException e) {
            return descriptor.getPlaceholderText();
        }
        String text = builder instanceof com.intellij.lang.folding.FoldingBuilderEx
            ? ((com.intellij.lang.folding.FoldingBuilderEx) builder).getPlaceholderText(descriptor.getElement(), descriptor.getRange())
            : builder.getPlaceholderText(descriptor.getElement());
        return text != null ? text : descriptor.getPlaceholderText();
    }

    private static void structure(Project project, PsiFile psiFile, PrintStream out) {
        List<PsiStructureViewFactory> factories = forLanguage(project, "com.intellij.lang.psiStructureViewFactory",
            psiFile.getLanguage(), PsiStructureViewFactory.class);
        out.println("Structure view (" + factories.size() + " factories):");
        for (PsiStructureViewFactory factory : factories) {
            StructureViewBuilder builder = factory.getStructureViewBuilder(psiFile);
            if (builder instanceof TreeBasedStructureViewBuilder) {
                print(((TreeBasedStructureViewBuilder) builder).createStructureViewModel(null).getRoot(), "  ", out);
            }
        }
    }

    private static void print(TreeElement element, String indent, PrintStream out) {
        out.println(indent + element.getPresentation().getPresentableText());
        for (TreeElement child : element.getChildren()) {
            print(child, indent + "  ", out);
        }
    }

    private static List<FormattingModelBuilder> formattingModelBuilders(Project project, PsiFile psiFile) {
        List<FormattingModelBuilder> builders =
            forLanguage(project, "com.intellij.lang.formatter", psiFile.getLanguage(), FormattingModelBuilder.class);
        // a custom formatter takes only the files it is engaged to format, as in the host
        builders.removeIf(builder -> builder instanceof com.intellij.formatting.CustomFormattingModelBuilder
            && !((com.intellij.formatting.CustomFormattingModelBuilder) builder).isEngagedToFormat(psiFile));
        return builders;
    }

    /** The file's text as its first formatting model builder formats it (the host's core formatting), else null. */
    static String formattedText(Project project, PsiFile psiFile) {
        List<FormattingModelBuilder> builders = formattingModelBuilders(project, psiFile);
        if (builders.isEmpty()) {
            return null;
        }
        // The IDE formats with the code style settings of the file's project
        // (CodeStyle.getSettings), whereas this always uses the default settings, so project or
        // file-specific indent and spacing options have no effect on the printed text.
        CodeStyleSettings settings = CodeStyleSettings.getDefaults();
        FormattingModel model = builders.get(0).createModel(FormattingContext.create(psiFile, settings));
        return FormatterImpl.format(model, settings.getIndentOptions(psiFile.getFileType()));
    }

    private static void formatter(Project project, PsiFile psiFile, PrintStream out) {
        List<FormattingModelBuilder> builders = formattingModelBuilders(project, psiFile);
        out.println("Formatter (" + builders.size() + " formatting model builders):");
        CodeStyleSettings settings = CodeStyleSettings.getDefaults();
        for (FormattingModelBuilder builder : builders) {
            FormattingModel model = builder.createModel(FormattingContext.create(psiFile, settings));
            out.print(FormatterImpl.format(model, settings.getIndentOptions(psiFile.getFileType())));
            out.println("(end of formatted text)");
        }
    }
}
