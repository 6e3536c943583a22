/*
 * Part of the stand-in for the IDE's start: the host's own editor actions, registered in META-INF/host.xml under the
 * IDE's ids, doing their work through the extensions registered for the file's language, at the editor's caret. No
 * popup or hint shows: what the IDE would show is printed, and what the user would pick comes from the input file
 * (com.intellij.idea.UserInput: `completion`, `intention`).
 */
package com.intellij.idea;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HostActions {
    private HostActions() {
    }

    /** An action on the editor's caret: enabled where the data context has an editor and its PSI file. */
    abstract static class EditorAction extends AnAction {
        @Override
        public void update(@NotNull AnActionEvent event) {
            event.getPresentation().setEnabledAndVisible(event.getData(CommonDataKeys.EDITOR) != null
                && event.getData(CommonDataKeys.PSI_FILE) != null);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            Editor editor = event.getData(CommonDataKeys.EDITOR);
            PsiDocumentManager.getInstance(event.getProject()).commitDocument(editor.getDocument());
            perform(event.getProject(), editor, event.getData(CommonDataKeys.PSI_FILE), editor.getCaretModel().getOffset(),
                event.getData(CommonDataKeys.PSI_ELEMENT));
        }

        abstract void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target);
    }

    /**
     * Toggle Line Breakpoint: at the caret's line, a breakpoint of the first registered line-breakpoint type that can
     * put one in the file there (removed where there is one).
     */
    public static class ToggleLineBreakpoint extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            com.intellij.openapi.vfs.VirtualFile virtualFile = file.getVirtualFile();
            int line = editor.getDocument().getLineNumber(offset);
            for (com.intellij.xdebugger.breakpoints.XLineBreakpointType<?> type
                : com.intellij.xdebugger.XDebuggerUtil.getInstance().getLineBreakpointTypes()) {
                if (type.canPutAt(virtualFile, line, project)) {
                    toggle(project, type, virtualFile, line);
                    return;
                }
            }
            System.out.println("no line breakpoint can be put at " + virtualFile.getName() + ":" + (line + 1));
        }

        private static <P extends com.intellij.xdebugger.breakpoints.XBreakpointProperties> void toggle(Project project,
            com.intellij.xdebugger.breakpoints.XLineBreakpointType<P> type, com.intellij.openapi.vfs.VirtualFile file,
            int line) {
            com.intellij.xdebugger.breakpoints.XBreakpointManager manager =
                com.intellij.xdebugger.XDebuggerManager.getInstance(project).getBreakpointManager();
            com.intellij.xdebugger.breakpoints.XLineBreakpoint<P> old = manager.findBreakpointAtLine(type, file, line);
            if (old != null) {
                manager.removeBreakpoint(old);
            } else {
                manager.addLineBreakpoint(type, file.getUrl(), line, type.createBreakpointProperties(file, line));
            }
            System.out.println((old != null ? "removed " : "added ") + type.getTitle() + " at " + file.getName() + ":"
                + (line + 1));
        }
    }

    /** Resume Program: the current debug session, where it is paused, goes on. */
    public static class Resume extends AnAction {
        @Override
        public void update(@NotNull AnActionEvent event) {
            com.intellij.xdebugger.XDebugSession session = event.getProject() == null ? null
                : com.intellij.xdebugger.XDebuggerManager.getInstance(event.getProject()).getCurrentSession();
            event.getPresentation().setEnabledAndVisible(session != null && session.isPaused());
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            com.intellij.xdebugger.XDebuggerManager.getInstance(event.getProject()).getCurrentSession().resume();
        }
    }

    /**
     * Edit Configurations (the Run menu's): the dialog of the project's run configurations, a list of them beside the
     * page of the one chosen there (at first the selected configuration, else the first), reset from it; OK applies
     * that page to its configuration and prints what the configuration then stores.
     */
    public static class EditConfigurations extends AnAction {
        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void actionPerformed(@NotNull AnActionEvent event) {
            com.intellij.execution.RunManager manager = com.intellij.execution.RunManager.getInstance(event.getProject());
            List<com.intellij.execution.RunnerAndConfigurationSettings> all = manager.getAllSettings();
            if (all.isEmpty()) {
                Main.out.println("edit configurations: the project has no run configuration");
                return;
            }
            javax.swing.JList<String> list = new javax.swing.JList<>(all.stream()
                .map(com.intellij.execution.RunnerAndConfigurationSettings::getName).toArray(String[]::new));
            javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout());
            com.intellij.openapi.options.SettingsEditor[] editor = new com.intellij.openapi.options.SettingsEditor[1];
            list.addListSelectionListener(selection -> {
                com.intellij.execution.configurations.RunConfiguration chosen =
                    all.get(Math.max(list.getSelectedIndex(), 0)).getConfiguration();
                editor[0] = chosen.getConfigurationEditor();
                editor[0].resetFrom(chosen);
                panel.removeAll();
                panel.add(list, java.awt.BorderLayout.WEST);
                panel.add(editor[0].getComponent(), java.awt.BorderLayout.CENTER);
            });
            list.setSelectedIndex(Math.max(all.indexOf(manager.getSelectedConfiguration()), 0));
            com.intellij.openapi.ui.DialogWrapper dialog = new com.intellij.openapi.ui.DialogWrapper(event.getProject()) {
                {
                    setTitle("Run/Debug Configurations");
                    init();
                }

                @Override
                protected javax.swing.JComponent createCenterPanel() {
                    return panel;
                }

                @Override
                protected void doOKAction() {
                    try {
                        editor[0].applyTo(all.get(list.getSelectedIndex()).getConfiguration());
                        super.doOKAction();
                    } catch (com.intellij.openapi.options.ConfigurationException e) {
                        setErrorText(e.getMessage());
                    }
                }
            };
            com.intellij.execution.configurations.RunConfiguration configuration =
                all.get(list.getSelectedIndex()).getConfiguration();
            if (dialog.showAndGet() && configuration instanceof com.intellij.execution.configurations.RunConfigurationBase) {
                configuration = all.get(list.getSelectedIndex()).getConfiguration();
                org.jdom.Element element = new org.jdom.Element("configuration");
                ((com.intellij.execution.configurations.RunConfigurationBase<?>) configuration).writeExternal(element);
                Main.out.println("run configuration " + configuration.getName() + " stores: "
                    + new org.jdom.output.XMLOutputter().outputString(element));
            }
        }
    }

    /** The instances on an extension point: for the language (or its base languages) where it is keyed by language. */
    public static <T> List<T> extensions(String pointName, Language language, Class<T> type) {
        List<T> result = new ArrayList<>();
        // as the host asks them: those of the language itself first, then its base language's, ..., then any language's
        java.util.Map<T, Integer> distance = new java.util.IdentityHashMap<>();
        ExtensionPoint<Object> point =
            ApplicationManager.getApplication().getExtensionArea().getExtensionPointIfRegistered(pointName);
        for (Object extension : point == null ? List.of() : point.getExtensionList()) {
            if (extension instanceof LanguageExtensionPoint) {
                LanguageExtensionPoint<?> bean = (LanguageExtensionPoint<?>) extension;
                Language own = Language.findLanguageByID(bean.language);
                if (("any".equals(bean.language) || own != null && language != null && language.isKindOf(own))
                    && type.isInstance(bean.getInstance())) {
                    result.add(type.cast(bean.getInstance()));
                    int steps = 0;
                    for (Language base = language; own != null && base != null && base != own;) {
                        base = base.getBaseLanguage();
                        steps++;
                    }
                    distance.put(type.cast(bean.getInstance()), own == null ? Integer.MAX_VALUE : steps);
                }
            } else if (type.isInstance(extension)) {
                result.add(type.cast(extension));
            }
        }
        result.sort(java.util.Comparator.comparing(extension -> distance.getOrDefault(extension, 0)));
        return result;
    }

    /** Where an element stands: its file, line and column (from 1), and the text of that line. */
    public static String where(PsiElement element) {
        PsiFile file = element.getContainingFile();
        if (file == null && element instanceof com.intellij.navigation.ItemPresentation) {
            // an element of no file (a resource that stands for its declarations): the text the usage view shows
            return ((com.intellij.navigation.ItemPresentation) element).getPresentableText();
        }
        return file == null || element.getTextRange() == null ? String.valueOf(element)
            : where(file, element.getTextRange().getStartOffset());
    }

    public static String where(PsiFile file, int offset) {
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        String path = file.getVirtualFile() == null ? file.getName() : file.getVirtualFile().getPath();
        if (document == null) {
            return path + " @" + offset;
        }
        int line = document.getLineNumber(offset);
        String text = document.getText(new com.intellij.openapi.util.TextRange(document.getLineStartOffset(line),
            document.getLineEndOffset(line))).strip();
        return path + ":" + (line + 1) + ":" + (offset - document.getLineStartOffset(line) + 1) + " " + text;
    }

    /** RenameElement: the first registered rename handler that takes the data context (else the PSI element's). */
    public static class Rename extends AnAction {
        @Override
        public void update(@NotNull AnActionEvent event) {
            event.getPresentation().setEnabledAndVisible(event.getData(CommonDataKeys.PSI_ELEMENT) != null);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            com.intellij.refactoring.rename.RenameHandler chosen = new com.intellij.refactoring.rename.PsiElementRenameHandler();
            for (com.intellij.refactoring.rename.RenameHandler handler : extensions("com.intellij.renameHandler", null,
                com.intellij.refactoring.rename.RenameHandler.class)) {
                if (handler.isAvailableOnDataContext(event.getDataContext())) {
                    chosen = handler;
                    break;
                }
            }
            Main.out.println("rename: " + chosen.getClass().getName());
            chosen.invoke(event.getProject(), event.getData(CommonDataKeys.EDITOR), event.getData(CommonDataKeys.PSI_FILE),
                event.getDataContext());
        }
    }

    /**
     * `--type TEXT`: types at the caret as a user does, a character at a time, through the registered typed handlers
     * (before and after the character goes in; one that stops keeps it out), Enter handlers (\\n: a line break
     * indented as the line was) and Backspace handlers (\\b: the character before the caret is deleted).
     */
    public static void type(Project project, Editor editor, String text) {
        String keys = text.replace("\\n", "\n").replace("\\b", "\b");
        for (char c : keys.toCharArray()) {
            // as the IDE's typed, Enter and Backspace actions do, a key is one write command, handlers included
            WriteCommandAction.runWriteCommandAction(project, () -> key(project, editor, c));
        }
        Main.out.println("typed " + keys.length() + " key(s); caret at " + editor.getCaretModel().getOffset());
    }

    private static void key(Project project, Editor editor, char c) {
        PsiDocumentManager documents = PsiDocumentManager.getInstance(project);
        Document document = editor.getDocument();
        documents.commitDocument(document);
        PsiFile file = documents.getPsiFile(document);
        int offset = editor.getCaretModel().getOffset();
        if (c == '\b') {
            if (offset == 0) {
                return;
            }
            char deleted = document.getCharsSequence().charAt(offset - 1);
            List<com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate> handlers = extensions(
                "com.intellij.backspaceHandlerDelegate", null, com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate.class);
            handlers.forEach(handler -> handler.beforeCharDeleted(deleted, file, editor));
            WriteCommandAction.runWriteCommandAction(project, () -> {
                int at = editor.getCaretModel().getOffset();
                // the opening quote of an empty literal goes with its closing quote
                document.deleteString(at - 1, emptyLiteral(editor, file, at - 1) ? at + 1 : at);
                editor.getCaretModel().moveToOffset(at - 1);
            });
            documents.commitDocument(document);
            for (com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate handler : handlers) {
                if (handler.charDeleted(deleted, file, editor)) {
                    break;
                }
            }
        } else if (c == '\n') {
            List<com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate> handlers = extensions(
                "com.intellij.enterHandlerDelegate", null, com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate.class);
            com.intellij.openapi.util.Ref<Integer> caret = com.intellij.openapi.util.Ref.create(offset);
            com.intellij.openapi.util.Ref<Integer> advance = com.intellij.openapi.util.Ref.create(0);
            com.intellij.openapi.actionSystem.DataContext context = dataContext -> null;
            boolean stopped = false;
            for (com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate handler : handlers) {
                if (!stopped && handler.preprocessEnter(file, editor, caret, advance, context, null)
                    == com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate.Result.Stop) {
                    stopped = true;
                }
            }
            if (!stopped) {
                WriteCommandAction.runWriteCommandAction(project, () -> {
                    int at = caret.get();
                    int lineStart = document.getLineStartOffset(document.getLineNumber(at));
                    String line = document.getCharsSequence().subSequence(lineStart, at).toString();
                    String indent = line.substring(0, line.length() - line.stripLeading().length());
                    document.insertString(at, "\n");
                    // after an opening brace, its closing brace goes to a line of its own below the caret's, or is
                    // added there where the file's braces are unbalanced
                    com.intellij.lang.BracePair pair = openedBrace(editor, file, at);
                    if (pair != null && at + 1 < document.getTextLength()
                        && isToken(editor, at + 1, pair.getRightBraceType())) {
                        document.insertString(at + 1, "\n" + indent);
                    } else if (pair != null && unbalanced(editor, pair)) {
                        document.insertString(at + 1, "\n" + indent + "}");
                    }
                    documents.commitDocument(document);
                    String given = null;
                    for (com.intellij.psi.codeStyle.lineIndent.LineIndentProvider provider : extensions(
                        "com.intellij.lineIndentProvider", null, com.intellij.psi.codeStyle.lineIndent.LineIndentProvider.class)) {
                        given = provider.isSuitableFor(file.getLanguage())
                            ? provider.getLineIndent(project, editor, file.getLanguage(), at + 1) : null;
                        if (given != null) {
                            break;
                        }
                    }
                    // else the language's formatter indents the new line, as the host's formatter-based provider does
                    String formatted = given != null ? given
                        : com.intellij.psi.codeStyle.CodeStyleManager.getInstance(project).getLineIndent(file, at + 1);
                    indent = formatted != null ? formatted : indent;
                    document.insertString(at + 1, indent);
                    editor.getCaretModel().moveToOffset(at + 1 + indent.length() + advance.get());
                });
                documents.commitDocument(document);
                handlers.forEach(handler -> handler.postProcessEnter(documents.getPsiFile(document), editor, context));
            }
        } else {
            List<com.intellij.codeInsight.editorActions.TypedHandlerDelegate> handlers = extensions(
                "com.intellij.typedHandler", null, com.intellij.codeInsight.editorActions.TypedHandlerDelegate.class);
            for (com.intellij.codeInsight.editorActions.TypedHandlerDelegate handler : handlers) {
                if (handler.checkAutoPopup(c, project, editor, file)
                    == com.intellij.codeInsight.editorActions.TypedHandlerDelegate.Result.STOP) {
                    break;
                }
            }
            boolean stopped = false;
            for (com.intellij.codeInsight.editorActions.TypedHandlerDelegate handler : handlers) {
                if (!stopped && handler.beforeCharTyped(c, project, editor, file, file.getFileType())
                    == com.intellij.codeInsight.editorActions.TypedHandlerDelegate.Result.STOP) {
                    stopped = true;
                }
            }
            if (stopped || (c == '"' || c == '\'') && quote(project, editor, file, c)) {
                return;
            }
            WriteCommandAction.runWriteCommandAction(project, () -> {
                int at = editor.getCaretModel().getOffset();
                document.insertString(at, String.valueOf(c));
                editor.getCaretModel().moveToOffset(at + 1);
            });
            documents.commitDocument(document);
            // a closing brace typed first on its line takes the indent the formatter gives it
            int typed = editor.getCaretModel().getOffset() - 1;
            int lineStart = document.getLineStartOffset(document.getLineNumber(typed));
            if (closingBrace(editor, file, typed)
                && document.getCharsSequence().subSequence(lineStart, typed).toString().isBlank()) {
                com.intellij.psi.codeStyle.CodeStyleManager.getInstance(project).adjustLineIndent(document, typed);
            }
            for (com.intellij.codeInsight.editorActions.TypedHandlerDelegate handler : handlers) {
                if (handler.charTyped(c, project, editor, documents.getPsiFile(document))
                    == com.intellij.codeInsight.editorActions.TypedHandlerDelegate.Result.STOP) {
                    break;
                }
            }
        }
    }

    /** The quote handler registered for the file's type, or null. */
    private static com.intellij.codeInsight.editorActions.QuoteHandler quoteHandler(PsiFile file) {
        com.intellij.codeInsight.editorActions.QuoteHandler handler = null;
        for (com.intellij.openapi.fileTypes.FileTypeExtensionPoint<?> bean : extensions("com.intellij.quoteHandler", null,
            com.intellij.openapi.fileTypes.FileTypeExtensionPoint.class)) {
            if (file != null && file.getFileType().getName().equals(bean.filetype)
                && bean.getInstance() instanceof com.intellij.codeInsight.editorActions.QuoteHandler) {
                handler = (com.intellij.codeInsight.editorActions.QuoteHandler) bean.getInstance();
            }
        }
        return handler;
    }

    /** Whether the quote at the offset opens a literal whose closing quote follows it at once (by the quote handler). */
    private static boolean emptyLiteral(Editor editor, PsiFile file, int offset) {
        com.intellij.codeInsight.editorActions.QuoteHandler handler = quoteHandler(file);
        CharSequence text = editor.getDocument().getCharsSequence();
        if (handler == null || editor.getHighlighter() == null || offset + 1 >= text.length()
            || text.charAt(offset) != text.charAt(offset + 1) || text.charAt(offset) != '"' && text.charAt(offset) != '\'') {
            return false;
        }
        return handler.isOpeningQuote(editor.getHighlighter().createIterator(offset), offset)
            && handler.isClosingQuote(editor.getHighlighter().createIterator(offset + 1), offset + 1);
    }

    /** The structural brace pair of the file's language whose opening brace ends at the offset, or null. */
    private static com.intellij.lang.BracePair openedBrace(Editor editor, PsiFile file, int offset) {
        for (com.intellij.lang.PairedBraceMatcher matcher : extensions("com.intellij.lang.braceMatcher",
            file.getLanguage(), com.intellij.lang.PairedBraceMatcher.class)) {
            for (com.intellij.lang.BracePair pair : matcher.getPairs()) {
                if (pair.isStructural() && offset > 0 && isToken(editor, offset - 1, pair.getLeftBraceType())) {
                    return pair;
                }
            }
        }
        return null;
    }

    /** Whether the token at the offset is the closing brace of a structural pair of the file's language. */
    private static boolean closingBrace(Editor editor, PsiFile file, int offset) {
        for (com.intellij.lang.PairedBraceMatcher matcher : extensions("com.intellij.lang.braceMatcher",
            file.getLanguage(), com.intellij.lang.PairedBraceMatcher.class)) {
            for (com.intellij.lang.BracePair pair : matcher.getPairs()) {
                if (pair.isStructural() && isToken(editor, offset, pair.getRightBraceType())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isToken(Editor editor, int offset, com.intellij.psi.tree.IElementType type) {
        com.intellij.openapi.editor.highlighter.HighlighterIterator at = editor.getHighlighter() == null ? null
            : editor.getHighlighter().createIterator(offset);
        return at != null && !at.atEnd() && at.getTokenType() == type;
    }

    /** Whether the editor's text holds more opening braces of the pair than closing ones. */
    private static boolean unbalanced(Editor editor, com.intellij.lang.BracePair pair) {
        int open = 0;
        for (com.intellij.openapi.editor.highlighter.HighlighterIterator at = editor.getHighlighter().createIterator(0);
            !at.atEnd(); at.advance()) {
            open += at.getTokenType() == pair.getLeftBraceType() ? 1 : at.getTokenType() == pair.getRightBraceType() ? -1 : 0;
        }
        return open > 0;
    }

    /**
     * A quote typed as the IDE types it through the quote handler registered for the file's type: over a closing quote
     * the caret moves on; else the quote goes in, and an opening quote that leaves its literal open gets its closing
     * quote after the caret. False where no handler is registered (the quote is typed as any character).
     */
    private static boolean quote(Project project, Editor editor, PsiFile file, char c) {
        com.intellij.codeInsight.editorActions.QuoteHandler handler = quoteHandler(file);
        if (handler == null || editor.getHighlighter() == null) {
            return false;
        }
        Document document = editor.getDocument();
        int offset = editor.getCaretModel().getOffset();
        if (offset < document.getTextLength() && document.getCharsSequence().charAt(offset) == c) {
            com.intellij.openapi.editor.highlighter.HighlighterIterator at = editor.getHighlighter().createIterator(offset);
            if (!at.atEnd() && handler.isClosingQuote(at, offset)) {
                editor.getCaretModel().moveToOffset(offset + 1);
                return true;
            }
        }
        WriteCommandAction.runWriteCommandAction(project, () -> {
            document.insertString(offset, String.valueOf(c));
            editor.getCaretModel().moveToOffset(offset + 1);
        });
        com.intellij.openapi.editor.highlighter.HighlighterIterator typed = editor.getHighlighter().createIterator(offset);
        if (!typed.atEnd() && handler.isOpeningQuote(typed, offset) && handler.hasNonClosedLiteral(editor, typed, offset)) {
            WriteCommandAction.runWriteCommandAction(project, () -> document.insertString(offset + 1, String.valueOf(c)));
        }
        return true;
    }

    /**
     * Run from the caret's place (RunClass): the first registered run configuration producer that makes a
     * configuration from the place; it is added to the project's and run as `--run` runs one.
     */
    public static class RunContext extends EditorAction {
        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            PsiElement at = file.findElementAt(offset);
            com.intellij.execution.actions.ConfigurationContext context =
                new com.intellij.execution.actions.ConfigurationContext(at == null ? file : at);
            for (com.intellij.execution.actions.RunConfigurationProducer producer : extensions(
                "com.intellij.runConfigurationProducer", null, com.intellij.execution.actions.RunConfigurationProducer.class)) {
                com.intellij.execution.actions.ConfigurationFromContext made = producer.createConfigurationFromContext(context);
                if (made != null) {
                    com.intellij.execution.RunManager.getInstance(project).addConfiguration(made.getConfigurationSettings());
                    Main.out.println("run from context: " + made.getConfigurationSettings().getName() + " made by "
                        + producer.getClass().getName());
                    RunCommand.run(project, made.getConfigurationSettings().getName(), false, Main.out);
                    return;
                }
            }
            Main.out.println("run from context: no producer makes a configuration at " + where(file, offset));
        }
    }

    /**
     * SaveAll: the changed documents written to their files (their file system publishes the changes), and the
     * changed states of the projects' and the application's services to theirs.
     */
    public static class SaveAll extends AnAction {
        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments();
            StateStore.saveAll();
        }
    }

    /** CodeCompletion: the registered contributors' items at the caret; the one the input names is inserted. */
    public static class CodeCompletion extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            CharSequence text = editor.getDocument().getCharsSequence();
            // as in the host, the contributors see a copy of the file with the dummy identifier at the caret, its
            // original the file itself
            PsiFile copy = PsiFileFactory.getInstance(project).createFileFromText(file.getName(), file.getLanguage(),
                text.subSequence(0, offset) + CompletionUtil.DUMMY_IDENTIFIER + text.subSequence(offset, text.length()),
                false, false);
            ((PsiFileImpl) copy).setOriginalFile(file);
            PsiElement position = copy.findElementAt(offset);
            // in a language injected at the caret, the injected fragment's contributors run on the fragment
            PsiFile original = file;
            int at = offset;
            com.intellij.openapi.util.Pair<PsiFile, Integer> injected = injectedAt(project, copy, offset);
            if (injected != null) {
                com.intellij.openapi.util.Pair<PsiFile, Integer> injectedOriginal = injectedAt(project, file, offset);
                original = injectedOriginal == null ? file : injectedOriginal.first;
                ((PsiFileImpl) injected.first).setOriginalFile(original);
                at = offset - injected.second;
                position = injected.first.findElementAt(at);
                copy = injected.first;
            }
            if (position == null) {
                position = copy;
            }
            // as the host's lookup takes it: the reference's text before the caret, else the text of the element there
            // before the caret without its leading characters that are no identifier's (a literal's quote), else the
            // identifier before the caret
            String before = copy.getText().substring(0, at);
            int start = at;
            while (start > 0 && Character.isJavaIdentifierPart(before.charAt(start - 1))) {
                start--;
            }
            com.intellij.psi.PsiReference reference = copy.findReferenceAt(at);
            if (reference != null && reference.getElement().getTextRange().getStartOffset()
                + reference.getRangeInElement().getStartOffset() <= at) {
                start = reference.getElement().getTextRange().getStartOffset() + reference.getRangeInElement().getStartOffset();
            } else if (position != copy && !before.isEmpty() && !Character.isWhitespace(before.charAt(at - 1))) {
                start = position.getTextRange().getStartOffset();
                while (start < at && !Character.isJavaIdentifierPart(before.charAt(start))) {
                    start++;
                }
            }
            String prefix = before.substring(start);
            CompletionParameters parameters =
                new CompletionParameters(position, original, CompletionType.BASIC, at, 1, editor);
            // the lookup shows while the contributors run (they may listen to it); a contributor that ran the ones
            // after it (runRemainingContributors) stops the others
            LookupImpl lookup = (LookupImpl) LookupManager.getInstance(project).showLookup(editor);
            List<LookupElement> items = lookup.getItems();
            // each item replaces the prefix of the result set it came through
            java.util.Map<LookupElement, String> prefixes = new java.util.IdentityHashMap<>();
            for (CompletionContributor contributor : CompletionContributor.forParameters(parameters)) {
                // an element given again (a contributor may add it to two result sets) stays one item of the lookup
                CompletionResultSet set = new CompletionResultSet(new CamelHumpMatcher(prefix), (CompletionResult result) -> {
                    if (items.stream().noneMatch(item -> item == result.getLookupElement())) {
                        items.add(result.getLookupElement());
                        prefixes.put(result.getLookupElement(), result.getPrefixMatcher().getPrefix());
                    }
                }, contributor);
                try {
                    ProgressManager.getInstance().runProcess(() -> contributor.fillCompletionVariants(parameters, set),
                        new EmptyProgressIndicator());
                } catch (RuntimeException e) {
                    Main.out.println("completion: " + contributor.getClass().getName() + " failed: " + e);
                }
                if (set.isStopped()) {
                    break;
                }
            }
            Main.out.println("completion at " + offset + " (prefix \"" + prefix + "\"): " + items.size() + " items");
            for (LookupElement item : items) {
                Main.out.println("  " + item.getLookupString());
            }
            String chosen = UserInput.value("completion");
            LookupElement item = items.stream().filter(candidate -> candidate.getLookupString().equals(chosen))
                .findFirst().orElse(null);
            if (chosen != null && item == null) {
                throw new IllegalArgumentException("completion: no item \"" + chosen + "\"");
            }
            if (item != null) {
                int from = offset - prefixes.getOrDefault(item, prefix).length();
                WriteCommandAction.runWriteCommandAction(project, () -> {
                    editor.getDocument().replaceString(from, offset, item.getLookupString());
                    int tail = from + item.getLookupString().length();
                    editor.getCaretModel().moveToOffset(tail);
                    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
                    item.handleInsert(new InsertionContext(editor, file, from, tail));
                });
                Main.out.println("completion: inserted " + item.getLookupString());
            }
            lookup.finishLookup(item);
            LookupManager.getInstance(project).hideActiveLookup();
        }
    }

    /**
     * The fragment of another language that the registered language injectors place in the injection host at an offset
     * of a file (an XML attribute value), as the IDE injects it: a file of that language made of the host's text in the
     * place, whose context is the host; with the offset in the file where it starts. Null where nothing is injected.
     */
    static com.intellij.openapi.util.Pair<PsiFile, Integer> injectedAt(Project project, PsiFile file, int offset) {
        com.intellij.psi.PsiLanguageInjectionHost host = com.intellij.psi.util.PsiTreeUtil.getParentOfType(
            file.findElementAt(offset), com.intellij.psi.PsiLanguageInjectionHost.class, false);
        List<com.intellij.openapi.util.Pair<PsiFile, Integer>> found = new ArrayList<>();
        for (com.intellij.psi.LanguageInjector injector
            : host == null ? List.<com.intellij.psi.LanguageInjector>of() : extensions("com.intellij.languageInjector",
                null, com.intellij.psi.LanguageInjector.class)) {
            injector.getLanguagesToInject(host, (language, range, prefix, suffix) -> {
                int start = host.getTextRange().getStartOffset() + range.getStartOffset();
                if (found.isEmpty() && start <= offset && offset <= start + range.getLength()) {
                    PsiFile fragment = PsiFileFactory.getInstance(project).createFileFromText("injected", language,
                        (prefix == null ? "" : prefix) + range.substring(host.getText()) + (suffix == null ? "" : suffix),
                        false, false);
                    fragment.putUserData(com.intellij.psi.impl.source.resolve.FileContextUtil.INJECTED_IN_ELEMENT,
                        com.intellij.psi.SmartPointerManager.createPointer(host));
                    found.add(com.intellij.openapi.util.Pair.create(fragment,
                        start - (prefix == null ? 0 : prefix.length())));
                }
            });
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** GotoDeclaration: the registered handlers' targets, else what the reference at the caret resolves to. */
    public static class GotoDeclaration extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            PsiElement source = file.findElementAt(offset);
            List<PsiElement> targets = new ArrayList<>();
            for (GotoDeclarationHandler handler
                : extensions("com.intellij.gotoDeclarationHandler", file.getLanguage(), GotoDeclarationHandler.class)) {
                PsiElement[] found = handler.getGotoDeclarationTargets(source, offset, editor);
                if (found != null && found.length > 0) {
                    targets.addAll(List.of(found));
                    break;
                }
            }
            if (targets.isEmpty() && target != null && target != file) {
                targets.add(target);
            }
            Main.out.println("declaration: " + targets.size() + " target(s)");
            for (PsiElement element : targets) {
                Main.out.println("  " + where(element));
            }
        }
    }

    /**
     * ReformatCode: the file is formatted by the first registered formatting service that can format it (the editor's
     * text is printed after); without one, by the language's formatting model, as the host's core formatting does.
     */
    public static class ReformatCode extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            com.intellij.formatting.service.FormattingService service =
                com.intellij.formatting.service.FormattingServiceUtil.findService(file, true, true);
            Main.out.println("reformat: " + (service == null ? "the formatting model" : service.getClass().getName()));
            if (service != null) {
                service.formatElement(file, false);
                Main.settle();
            } else {
                String formatted = OpenCommand.formattedText(project, file);
                if (formatted != null) {
                    WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().setText(formatted));
                    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
                }
            }
        }
    }

    /** RearrangeCode: the arrangement engine orders the file's entries by its rearranger's rules. */
    public static class RearrangeCode extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            com.intellij.psi.codeStyle.arrangement.engine.ArrangementEngine.getInstance()
                .arrange(file, java.util.List.of(file.getTextRange()));
        }
    }

    /** QuickImplementations: the definitions the first registered session factory that has a session shows. */
    public static class QuickDefinition extends AnAction {
        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            for (com.intellij.codeInsight.hint.ImplementationViewSessionFactory factory : extensions(
                "com.intellij.implementationViewSessionFactory", null, com.intellij.codeInsight.hint.ImplementationViewSessionFactory.class)) {
                com.intellij.codeInsight.hint.ImplementationViewSession session =
                    factory.createSession(event.getDataContext(), event.getProject(), false, false);
                if (session != null) {
                    Main.out.println("quick definition of '" + session.getText() + "': "
                        + session.getImplementationElements().size() + " element(s)");
                    for (PsiElement element : session.getImplementationElements()) {
                        Main.out.println("  " + (element == null ? "null" : where(element) + " " + element.getText()));
                    }
                    return;
                }
            }
            Main.out.println("quick definition: none");
        }
    }

    /** QuickJavaDoc: the documentation the providers registered for the language give for the element. */
    public static class QuickDocumentation extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            PsiElement original = file.findElementAt(offset);
            for (DocumentationProvider provider
                : extensions("com.intellij.lang.documentationProvider", file.getLanguage(), DocumentationProvider.class)) {
                PsiElement element = provider.getCustomDocumentationElement(editor, file, original, offset);
                String doc = provider.generateDoc(element != null ? element : target != null ? target : original, original);
                if (doc != null) {
                    Main.out.println("documentation (" + provider.getClass().getName() + "):");
                    Main.out.println(doc);
                    return;
                }
            }
            Main.out.println("documentation: none");
        }
    }

    /**
     * The mouse resting over the text at the offset: the hover documentation (generateHoverDoc; Quick Documentation
     * asks generateDoc) the documentation providers of the file's language give, the first that gives one, for the
     * IDE's documentation target there: a provider's custom element, else what the reference resolves to, else the
     * referring element of a reference of several targets, else the named element there, else the leaf.
     */
    static void hover(Editor editor, PsiFile file, int offset) {
        PsiElement original = file.findElementAt(offset);
        List<DocumentationProvider> providers =
            extensions("com.intellij.lang.documentationProvider", file.getLanguage(), DocumentationProvider.class);
        PsiElement target = providers.stream().map(provider -> provider.getCustomDocumentationElement(editor, file,
            original, offset)).filter(java.util.Objects::nonNull).findFirst().orElse(null);
        com.intellij.psi.PsiReference reference = target != null ? null : file.findReferenceAt(offset);
        if (reference != null) {
            target = reference.resolve() != null ? reference.resolve()
                : reference instanceof com.intellij.psi.PsiPolyVariantReference ? reference.getElement() : null;
        }
        if (target == null && original != null) {
            target = com.intellij.codeInsight.TargetElementUtil.getInstance()
                .getNamedElement(original, offset - original.getTextRange().getStartOffset());
        }
        for (DocumentationProvider provider : providers) {
            String doc = provider.generateHoverDoc(target != null ? target : original, original);
            if (doc != null) {
                Main.out.println("hover documentation (" + provider.getClass().getName() + "):");
                Main.out.println(doc);
                return;
            }
        }
        Main.out.println("hover documentation: none");
    }

    /** ParameterInfo: the parameter lists the registered handlers offer for the call at the caret. */
    public static class ParameterInfo extends EditorAction {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            for (ParameterInfoHandler handler
                : extensions("com.intellij.codeInsight.parameterInfo", file.getLanguage(), ParameterInfoHandler.class)) {
                Object[][] items = new Object[1][];
                CreateParameterInfoContext context = new CreateParameterInfoContext() {
                    @Override
                    public void setItemsToShow(Object[] shown) {
                        items[0] = shown;
                    }

                    @Override
                    public void showHint(PsiElement element, int at, ParameterInfoHandler by) {
                    }

                    @Override
                    public Project getProject() {
                        return project;
                    }

                    @Override
                    public PsiFile getFile() {
                        return file;
                    }

                    @Override
                    public int getOffset() {
                        return offset;
                    }

                    @Override
                    public Editor getEditor() {
                        return editor;
                    }
                };
                Object owner = handler.findElementForParameterInfo(context);
                if (owner != null) {
                    handler.showParameterInfo(owner, context);
                }
                if (owner != null && items[0] != null) {
                    Main.out.println("parameter info (" + handler.getClass().getName() + "): " + items[0].length);
                    for (Object item : items[0]) {
                        Object shown = item instanceof com.intellij.psi.ResolveResult
                            ? ((com.intellij.psi.ResolveResult) item).getElement() : item;
                        Main.out.println("  " + (shown instanceof PsiElement ? ((PsiElement) shown).getText() : shown));
                    }
                    return;
                }
            }
            Main.out.println("parameter info: none");
        }
    }

    /** An inspection's quick fix offered at its problem as an intention, as the IDE's editor offers it. */
    record InspectionFix(com.intellij.codeInspection.LocalQuickFix fix,
        com.intellij.codeInspection.ProblemDescriptor problem) implements IntentionAction {
        @Override
        public @NotNull String getText() {
            return fix.getName();
        }

        @Override
        public @NotNull String getFamilyName() {
            return fix.getFamilyName();
        }

        @Override
        public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
            return problem.getPsiElement() != null && problem.getPsiElement().isValid();
        }

        @Override
        public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
            fix.applyFix(project, problem);
        }

        @Override
        public boolean startInWriteAction() {
            return fix.startInWriteAction();
        }
    }

    /** ShowIntentionActions: the registered intentions available at the caret; the one the input names is applied. */
    public static class ShowIntentions extends EditorAction {
        @Override
        void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
            List<IntentionAction> available = new ArrayList<>();
            for (IntentionAction intention : extensions("com.intellij.intentionAction", file.getLanguage(),
                IntentionAction.class)) {
                if (intention.isAvailable(project, editor, file)) {
                    available.add(intention);
                }
            }
            // the quick fixes of what the annotators find at the caret
            for (com.intellij.lang.annotation.Annotation annotation : OpenCommand.annotate(project, file)) {
                if (annotation.getStartOffset() <= offset && offset <= annotation.getEndOffset()) {
                    for (IntentionAction fix : annotation.getQuickFixes()) {
                        if (fix.isAvailable(project, editor, file)) {
                            available.add(fix);
                        }
                    }
                }
            }
            // the quick fixes of what the registered local inspections find at the caret, each as the editor offers it
            for (com.intellij.codeInspection.ProblemDescriptor problem : OpenCommand.inspect(project, file)) {
                com.intellij.openapi.util.TextRange range = problem.getPsiElement().getTextRange();
                if (problem.getFixes() != null && range.getStartOffset() <= offset && offset <= range.getEndOffset()) {
                    for (com.intellij.codeInspection.LocalQuickFix fix : problem.getFixes()) {
                        available.add(new InspectionFix(fix, problem));
                    }
                }
            }
            // the fixes the registered providers give for a reference at the caret that resolves to nothing, as the
            // IDE's highlighting asks them for an unresolved reference (an unknown field of a Java class)
            com.intellij.psi.PsiReference reference = file.findReferenceAt(offset);
            if (reference != null && reference.resolve() == null) {
                com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider.registerReferenceFixes(reference,
                    new com.intellij.codeInsight.daemon.QuickFixActionRegistrar() {
                        @Override
                        public void register(IntentionAction action) {
                            if (action.isAvailable(project, editor, file)) {
                                available.add(action);
                            }
                        }

                        @Override
                        public void unregister(com.intellij.openapi.util.Condition<? super IntentionAction> condition) {
                            available.removeIf(condition::value);
                        }
                    });
            }
            // and the fixes of the highlights the editor's document has at the caret (a language server's diagnostics)
            for (com.intellij.codeInsight.daemon.impl.HighlightInfo info
                : com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil.getHighlights(editor.getDocument())) {
                if (info.getStartOffset() <= offset && offset <= info.getEndOffset()) {
                    for (IntentionAction fix : info.getQuickFixes()) {
                        if (!available.contains(fix) && fix.isAvailable(project, editor, file)) {
                            available.add(fix);
                        }
                    }
                }
            }
            Main.out.println("intentions: " + available.size());
            available.forEach(intention -> Main.out.println("  " + intention.getText()));
            String chosen = UserInput.value("intention");
            for (IntentionAction intention : available) {
                if (intention.getText().equals(chosen)) {
                    if (intention.startInWriteAction()) {
                        WriteCommandAction.runWriteCommandAction(project, () -> intention.invoke(project, editor, file));
                    } else {
                        intention.invoke(project, editor, file);
                    }
                    Main.out.println("intention applied: " + chosen);
                }
            }
        }
    }
}
