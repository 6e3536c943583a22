/*
 * Part of the stand-in for the IDE's start: the host's Tab in an editor (ExpandLiveTemplateByTab, registered in
 * META-INF/host.xml). A `.key` after an expression runs the postfix template of that key that the registered
 * providers of the file's language offer, where it applies; a word before the caret expands the live template of
 * that key from the template sets plug-ins ship (defaultLiveTemplates, the host's template XML form) whose contexts
 * (liveTemplateContext, by contextId) take the place. No template session steps through the variables: each takes
 * its expression's value (a registered macro, liveTemplateMacro) or else its default value, and the caret goes to
 * $END$.
 */
package com.intellij.idea;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExpandLiveTemplate extends HostActions.EditorAction {
    /** The template sets plugin.xml declares (defaultLiveTemplates), as class path resources. */
    static final List<String> TEMPLATE_SETS = new ArrayList<>();

    private static final Pattern VARIABLE = Pattern.compile("\\$(\\w+)\\$");

    private static final Pattern CALL = Pattern.compile("(\\w+)\\((.*)\\)");

    @Override
    void perform(Project project, Editor editor, PsiFile file, int offset, PsiElement target) {
        Document document = editor.getDocument();
        CharSequence text = document.getCharsSequence();
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        String key = text.subSequence(start, offset).toString();
        if (start > 0 && text.charAt(start - 1) == '.' && postfix(project, editor, file, start - 1, "." + key)) {
            return;
        }
        for (Element template : templates(key)) {
            if (applies(template, file, start)) {
                expand(project, editor, file, template, start, offset);
                Main.out.println("live template expanded: " + key);
                return;
            }
        }
        Main.out.println("no template for '" + key + "' here");
    }

    private static boolean postfix(Project project, Editor editor, PsiFile file, int dot, String key) {
        Document document = editor.getDocument();
        for (PostfixTemplateProvider provider : HostActions.extensions(
            "com.intellij.codeInsight.template.postfixTemplateProvider", file.getLanguage(), PostfixTemplateProvider.class)) {
            for (PostfixTemplate template : provider.getTemplates()) {
                // Every provided template with the key is tried, whether or not it is enabled; the
                // host skips postfix templates switched off in its settings.
                if (!template.getKey().equals(key)) {
                    continue;
                }
                WriteCommandAction.runWriteCommandAction(project, () -> document.deleteString(dot, dot + key.length()));
                // the template reads the file without its key: a copy of the text as it now is
                PsiFile copy = PsiFileFactory.getInstance(project).createFileFromText(file.getName(), file.getLanguage(),
                    document.getText());
                PsiElement context = copy.findElementAt(dot - 1);
                if (context != null && template.isApplicable(context, document, dot)) {
                    editor.getCaretModel().moveToOffset(dot);
                    CommandProcessor.getInstance().executeCommand(project, () -> template.expand(context, editor), key, null);
                    Main.out.println("postfix template expanded: " + key);
                    return true;
                }
                WriteCommandAction.runWriteCommandAction(project, () -> document.insertString(dot, key));
            }
        }
        return false;
    }

    private static boolean applies(Element template, PsiFile file, int start) {
        NodeList options = template.getElementsByTagName("option");
        for (int i = 0; i < options.getLength(); i++) {
            Element option = (Element) options.item(i);
            // Only contexts set true and named outright count; in the host, a context switched on
            // also covers its child contexts, and a child set false excludes the place.
            if (!"true".equals(option.getAttribute("value"))) {
                continue;
            }
            for (TemplateContextType context : HostActions.extensions("com.intellij.liveTemplateContext", null,
                TemplateContextType.class)) {
                if (option.getAttribute("name").equals(context.getContextId())
                    && context.isInContext(TemplateActionContext.expanding(file, start))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void expand(Project project, Editor editor, PsiFile file, Element template, int start, int end) {
        Map<String, String> values = new LinkedHashMap<>();
        NodeList variables = template.getElementsByTagName("variable");
        for (int i = 0; i < variables.getLength(); i++) {
            Element variable = (Element) variables.item(i);
            String value = evaluate(project, editor, file, start, variable.getAttribute("expression"));
            // The default value is taken as text with its outer quotes dropped; the host reads it
            // as an expression, so a macro call there is copied as text here.
            String fallback = variable.getAttribute("defaultValue").replaceAll("^\"|\"$", "");
            values.put(variable.getAttribute("name"), value == null || value.isEmpty() ? fallback : value);
        }
        Matcher matcher = VARIABLE.matcher(template.getAttribute("value"));
        StringBuilder expanded = new StringBuilder();
        int caret = -1;
        while (matcher.find()) {
            matcher.appendReplacement(expanded, "");
            if ("END".equals(matcher.group(1))) {
                caret = expanded.length();
            } else {
                // A variable with no entry, SELECTION among them, is written out as its bare name;
                // the host fills SELECTION with the selected text.
                expanded.append(values.getOrDefault(matcher.group(1), matcher.group(1)));
            }
        }
        matcher.appendTail(expanded);
        // lines after the first take the indent of the line the key stands on
        Document document = editor.getDocument();
        // Templates marked toReformat are not reformatted here as the host does with the code
        // style; only the key line's leading whitespace is copied.
        int lineStart = document.getLineStartOffset(document.getLineNumber(start));
        String indent = document.getText().substring(lineStart, start).replaceAll("\\S.*", "");
        for (int i = expanded.indexOf("\n"); i >= 0; i = expanded.indexOf("\n", i + 1 + indent.length())) {
            expanded.insert(i + 1, indent);
            caret += caret > i ? indent.length() : 0;
        }
        int caretOffset = start + (caret < 0 ? expanded.length() : caret);
        WriteCommandAction.runWriteCommandAction(project, () -> document.replaceString(start, end, expanded.toString()));
        editor.getCaretModel().moveToOffset(caretOffset);
    }

    /** A variable's expression: a registered macro called with constant arguments; null where none is named. */
    private static String evaluate(Project project, Editor editor, PsiFile file, int start, String expression) {
        Matcher call = CALL.matcher(expression.trim());
        if (!call.matches()) {
            return null;
        }
        List<Expression> params = new ArrayList<>();
        for (String argument : call.group(2).split(",")) {
            if (!argument.isBlank()) {
                params.add(new TextExpression(argument.trim().replaceAll("^\"|\"$", "")));
            }
        }
        ExpressionContext context = new ExpressionContext() {
            @Override
            public Project getProject() {
                return project;
            }

            @Override
            public Editor getEditor() {
                return editor;
            }

            @Override
            public int getStartOffset() {
                return start;
            }

            @Override
            public PsiElement getPsiElementAtStartOffset() {
                return file.findElementAt(start);
            }
        };
        for (MacroBase macro : HostActions.extensions("com.intellij.liveTemplateMacro", null, MacroBase.class)) {
            if (macro.getName().equals(call.group(1))) {
                Result result = macro.calculateResult(params.toArray(new Expression[0]), context);
                return result == null ? null : result.toString();
            }
        }
        return null;
    }

    /** The templates of the key in the declared template sets, in the order they are declared. */
    private static List<Element> templates(String key) {
        List<Element> found = new ArrayList<>();
        for (String set : TEMPLATE_SETS) {
            try (InputStream in = ExpandLiveTemplate.class.getResourceAsStream(set.startsWith("/") ? set : "/" + set)) {
                if (in == null) {
                    continue;
                }
                NodeList templates = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("template");
                for (int i = 0; i < templates.getLength(); i++) {
                    Element template = (Element) templates.item(i);
                    // Templates match by name alone; neither the shortcut attribute, which the
                    // host checks against the key pressed, nor the deactivated flag is read.
                    if (template.getAttribute("name").equals(key)) {
                        found.add(template);
                    }
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                Main.out.println("template set " + set + " not read: " + e);
            }
        }
        return found;
    }
}
