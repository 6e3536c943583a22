/*
 * Extends the lsp4intellij editor manager to turn language-server completion items into IntelliJ
 * lookup elements, with extra rules for css, hml and js files. A completion call first stores
 * css-only filter triggers. createLookupItem then rejects unwanted items, picks the text to
 * insert, builds the element from the snippet format and item kind, and attaches an insert
 * handler. Those handlers run after insertion: they remove duplicated trigger characters and hml
 * braces from the document, expand snippets, place the cursor for methods, run item commands and
 * may reopen the completion popup. Every extension check re-reads the editor's file.
 */
package com.huawei.ace.lsp.extended;

import com.huawei.ace.utils.ColorConstants;
import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.util.ui.ColorIcon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.InsertTextFormat;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextEdit;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.GUIUtils;

public class ExtendedEditorEventManager extends EditorEventManager {
    /**
     * Title and command id that together mark an item command as a request to show suggestions
     * again; invokeCompletion requires both to match.
     */
    private static final String COMMAND_TITLE = "Suggest";
    private static final String COMMAND_STR = "editor.action.triggerSuggest";
    /**
     * Triggers that hide items not containing them; null until a completion runs in a css file,
     * after which getFilterTrigger supplies a list holding only "@".
     */
    private List<String> completionFilterTriggers;
    /**
     * Prefixes that mark a lookup string as a css color value, checked when a digit precedes the
     * inserted text.
     */
    private List<String> colorList = new ArrayList<>(
            Arrays.asList("rgb", "hsl", "rgba", "hsla", "currentColor", "transparent", "rebeccapurple"));
    /**
     * Matched anywhere in the lookup string, so "bolder" matches through "bold" as well as through
     * itself.
     */
    private List<String> fontWeightList = new ArrayList<>(Arrays.asList("normal", "bold", "bolder", "lighter"));
    /**
     * Kinds whose text is rewritten in getLookupElementBuilderByKind: functions and methods gain
     * parentheses, units and colors may lose a leading number.
     */
    private final Set<CompletionItemKind> kindSet = new HashSet<>(
            Arrays.asList(CompletionItemKind.Function, CompletionItemKind.Method, CompletionItemKind.Unit,
                    CompletionItemKind.Color));

    /**
     * Custom completion inserts text implementation class
     *
     * @param editor        The editor event source
     * @param documentListener {@link DocumentListener} document events
     * @param mouseListener  {@link EditorMouseListener} mouse events
     * @param mouseMotionListener {@link EditorMouseMotionListener} mouse motion events
     * @param requestManager   The corresponding {@link RequestManager} used to execute request on the server
     * @param serverOptions    legacy language server options for the server to be associated with the editor
     * @param wrapper          the language server wrapper
     */
    public ExtendedEditorEventManager(Editor editor, DocumentListener documentListener,
                                      EditorMouseListener mouseListener, EditorMouseMotionListener mouseMotionListener,
                                      RequestManager requestManager, ServerOptions serverOptions,
                                      LanguageServerWrapper wrapper) {
        super(editor, documentListener, mouseListener, mouseMotionListener, requestManager, serverOptions, wrapper);
    }

    @Override
    public Iterable<? extends LookupElement> completion(Position pos) {
        String extension = getExtension();
        // The list is stored before delegating so that isFilterLookupItem can use it when items
        // are turned into lookup elements.
        if ("css".equals(extension)) {
            completionFilterTriggers = getFilterTrigger();
        }
        return super.completion(pos);
    }

    /**
     * Returns null to reject an item; otherwise returns a builder carrying the presentable text,
     * the detail as grey type text, an icon and the auto-completion policy.
     */
    public LookupElement createLookupItem(CompletionItem item) {
        String insertText = item.getInsertText();
        CompletionItemKind kind = item.getKind();
        String label = item.getLabel();
        TextEdit textEdit = item.getTextEdit();

        // 确定要显示的内容文本
        final String presentableText = StringUtils.isNotEmpty(label) ? label : (insertText != null ? insertText : "");
        // The text edit's new text is preferred over insertText, which is preferred over the
        // label; when all are empty the item is rejected.
        String lookupString = getLookupString(insertText, label, textEdit);
        if (StringUtils.isEmpty(lookupString)) {
            return null;
        }
        if (isVoidLookupString(lookupString)) {
            return null;
        }
        // css文件中用户输入数字时，如果已经存在单位，则提示框中不再显示单位
        if ("css".equals(getExtension()) && isUnitsLookupString(lookupString) && isExistUnits()) {
            return null;
        }
        char triggerChar = getTriggerChar();
        // 过滤不需要的提示项
        if (isFilterLookupItem(lookupString, triggerChar, kind)) {
            return null;
        }
        // Windows line endings are normalized so the inserted text contains only newlines.
        lookupString = lookupString.replace("\r\n", "\n");

        String detail = item.getDetail();
        final String tailText = detail != null ? detail : "";

        LookupElementBuilder lookupElementBuilder = getLookupElementBuilder(item, kind, lookupString);
        Icon completionIcon = GUIUtils.getIconProviderFor(wrapper.getServerDefinition()).getCompletionIcon(kind);
        // A color item with no icon from the server definition gets a 13-pixel swatch looked up by
        // its lower-cased label; labels missing from the map keep no icon.
        if (isNeedNewColorIcon(completionIcon, kind, label)) {
            Color color = ColorConstants.COLOR_MAP.get(label.toLowerCase(Locale.ROOT));
            if (null != color) {
                completionIcon = new ColorIcon(13, color);
            }
        }
        // SETTINGS_DEPENDENT leaves automatic insertion of a lone item to the IDE's completion
        // settings.
        return lookupElementBuilder.withPresentableText(presentableText).withTypeText(tailText, true)
                .withIcon(completionIcon)
                .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    private boolean isNeedNewColorIcon(Icon completionIcon, CompletionItemKind kind, String label) {
        return null == completionIcon && kind == CompletionItemKind.Color && StringUtils.isNotEmpty(label);
    }

    private boolean isVoidLookupString(String lookupString) {
        // hml文件中，过滤空标签闭合提示
        String pattern = "/[a-zA-Z-]+>";
        String extension = getExtension();
        return ("hml".equals(extension) && Pattern.matches(pattern, lookupString));
    }

    private String getExtension() {
        String extension = "";
        if (this.editor instanceof EditorImpl) {
            // Editors that are not EditorImpl yield the empty string, which matches none of the
            // extension checks.
            extension = ((EditorImpl) this.editor).getVirtualFile().getExtension();
        }
        return extension;
    }

    private LookupElementBuilder getLookupElementBuilder(CompletionItem item, CompletionItemKind kind,
                                                         String lookupString) {
        LookupElementBuilder lookupElementBuilder;
        // Snippet format takes precedence over kind: snippets get their placeholders converted and
        // never gain parentheses or lose a leading number.
        if (item.getInsertTextFormat() == InsertTextFormat.Snippet) {
            lookupElementBuilder = LookupElementBuilder.create(convertPlaceHolders(lookupString));
        } else if (kindSet.contains(kind)) {
            lookupElementBuilder = getLookupElementBuilderByKind(item, kind, lookupString);
        } else {
            lookupElementBuilder = LookupElementBuilder.create(lookupString);
        }
        // The insert handler is attached only after the text is fixed; keywords are then shown in
        // bold.
        lookupElementBuilder = addCompletionInsertHandlers(item, lookupElementBuilder, lookupString);
        if (kind == CompletionItemKind.Keyword) {
            lookupElementBuilder = lookupElementBuilder.withBoldness(true);
        }
        return lookupElementBuilder;
    }

    private LookupElementBuilder getLookupElementBuilderByKind(CompletionItem item, CompletionItemKind kind,
                                                               String lookupString) {
        LookupElementBuilder lookupElementBuilder = null;
        if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
            // In hml, plain-text function items insert the bare name; every other function or
            // method here becomes "name()".
            if (isHmlUseFunction(item, kind)) {
                lookupElementBuilder = LookupElementBuilder.create(lookupString);
            } else {
                lookupElementBuilder = LookupElementBuilder.create(lookupString + "()");
            }
        } else {
            // Units and colors reach this branch; a leading number may be dropped depending on the
            // character before the caret.
            lookupElementBuilder = LookupElementBuilder.create(handleCompletionUnitNumber(lookupString));
        }
        return lookupElementBuilder;
    }

    private boolean isHmlUseFunction(CompletionItem item, CompletionItemKind kind) {
        String extension = getExtension();
        return "hml".equals(extension) && (kind == CompletionItemKind.Function
                && item.getInsertTextFormat() == InsertTextFormat.PlainText);
    }

    private String getLookupString(String insertText, String label, TextEdit textEdit) {
        return textEdit != null ? textEdit.getNewText()
                : StringUtils.isNotEmpty(insertText) ? insertText : StringUtils.isNotEmpty(label) ? label : "";
    }

    /**
     * Add a corresponding custom {@link InsertHandler} to the {@link LookupElementBuilder} according to the content of
     * the {@link CompletionItem}
     *
     * @param item          The {@link CompletionItem} from the server
     * @param builder       The {@link LookupElementBuilder} to be decorated
     * @param lookupString  The lookup string to be inserted in the file
     * @return {@link LookupElementBuilder}的包装版本，可以根据需要处理插入上下文
     */
    public LookupElementBuilder addCompletionInsertHandlers(CompletionItem item, LookupElementBuilder builder,
                                                            String lookupString) {
        Command command = item.getCommand();
        TextEdit textEdit = item.getTextEdit();
        List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        // With a text edit, only the additional edits decide the handler. Without one, additional
        // edits take precedence over a command, and an item with neither gets the default handler.
        // A command is executed only in getBuilderWithCommandNotNull.
        return textEdit != null ? getBuilderWithTextEditNotNull(item, builder, lookupString)
                : addTextEdits != null ? setInsertHandler(builder, item, lookupString)
                        : command != null ? getBuilderWithCommandNotNull(item, builder, lookupString)
                                : getLookupElementBuilder(builder, lookupString, item);
    }

    private LookupElementBuilder getBuilderWithTextEditNotNull(CompletionItem item, LookupElementBuilder builder,
                                                               String lookupString) {
        // Additional edits go to the inherited setInsertHandler; otherwise the default handler
        // runs, which checks the command only for the suggest trigger and does not execute it.
        List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        if (addTextEdits != null) {
            return setInsertHandler(builder, item, lookupString);
        } else {
            return getLookupElementBuilder(builder, lookupString, item);
        }
    }

    private LookupElementBuilder getBuilderWithCommandNotNull(CompletionItem item, LookupElementBuilder builder,
                                                              String lookupString) {
        Command command = item.getCommand();
        InsertTextFormat format = item.getInsertTextFormat();
        CompletionItemKind kind = item.getKind();
        // The document is committed before snippet expansion so the snippet works on the inserted
        // text.
        return builder.withInsertHandler((ctx, lu) -> {
            if (format == InsertTextFormat.Snippet) {
                ctx.commitDocument();
                prepareAndRunSnippet(lookupString);
            }
            if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
                handleMethodCursor(lu);
            }
            executeCommands(Collections.singletonList(command));
            // Runs after the command so that a suggest command reopens the popup once insertion
            // ends.
            invokeCompletion(ctx, command);
        });
    }

    // 如果有suggest的command，自动弹出提示框
    private void invokeCompletion(InsertionContext ctx, Command command) {
        String title = command.getTitle();
        String commandStr = command.getCommand();
        if (COMMAND_TITLE.equals(title) && COMMAND_STR.equals(commandStr)) {
            // setLaterRunnable defers reopening completion until the current insertion has
            // finished.
            ctx.setLaterRunnable(() -> new CodeCompletionHandlerBase(CompletionType.BASIC)
                    .invokeCompletion(ctx.getProject(), ctx.getEditor()));
        }
    }

    @NotNull
    private LookupElementBuilder getLookupElementBuilder(LookupElementBuilder builder, String lookupString,
                                                          CompletionItem item) {
        // Captured as the builder's own lookup string, which may differ from lookupString after
        // snippet or kind rewriting; processInsertString measures back from the caret by its
        // length.
        String builderLookupString = builder.getLookupString();
        LookupElementBuilder resultBuilder = builder;
        InsertTextFormat format = item.getInsertTextFormat();
        CompletionItemKind kind = item.getKind();
        Command command = item.getCommand();
        resultBuilder = builder.withInsertHandler((ctx, lu) -> {
            processInsertString(builderLookupString);
            // File items skip snippet expansion even in snippet format.
            if (format == InsertTextFormat.Snippet && kind != CompletionItemKind.File) {
                ctx.commitDocument();
                prepareAndRunSnippet(lookupString);
            }
            if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
                handleMethodCursor(lu);
            }
            if (null != command) {
                invokeCompletion(ctx, command);
            }
        });
        return resultBuilder;
    }

    private void processInsertString(String builderLookupString) {
        // The caret sits after the inserted text, so startOffset is where that text begins; with
        // no character before it there is nothing to compare.
        int offset = this.editor.getCaretModel().getOffset();
        int startOffset = offset - builderLookupString.length();
        if (startOffset < 1) {
            return;
        } else {
            char triggerChar = this.editor.getDocument().getCharsSequence().charAt(startOffset - 1);
            char prefixChar = this.editor.getDocument().getCharsSequence().charAt(startOffset);
            // Each case replaces the preceding character plus the inserted text with the inserted
            // text, deleting one character: a trigger or digit repeated as the first inserted
            // character, a digit before a css color or font-weight value, or a css '#'. Example:
            // if "@" is a trigger, typing "@" and picking "@media" leaves "@@media", which becomes
            // "@media".
            if (checkTriggerChar(triggerChar, prefixChar) || checkBuilderLookupString(triggerChar, builderLookupString)
                    || isCssPound(triggerChar)) {
                this.editor.getDocument().replaceString(offset - builderLookupString.length() - 1, offset,
                        builderLookupString);
            }
            // 处理hml文件中的双大括号内的插值变量：合并两侧大括号
            if ("hml".equals(getExtension()) && builderLookupString.matches("[{][{].*[}][}]")) {
                // 替换大括号
                String filter = builderLookupString.replaceAll("[{]|[}]", "");
                // For "{{name}}" inserted at s, the range [s, s+8) becomes "name", so no brace of
                // the inserted text stays.
                this.editor.getDocument().replaceString(offset - builderLookupString.length(), offset, filter);
            }
        }
    }

    private boolean checkTriggerChar(char triggerChar, char prefixChar) {
        // Digits count here even when they are not listed in completionTriggers.
        return triggerChar == prefixChar
                && (completionTriggers.contains(String.valueOf(triggerChar)) || Character.isDigit(triggerChar));
    }

    private boolean checkBuilderLookupString(char triggerChar, String builderLookupString) {
        // 对于css中，字符为数字，但插入按钮为颜色或多重字体时，替换掉编辑器里的数字
        return Character.isDigit(triggerChar) && (isColor(builderLookupString) || isFontWeight(builderLookupString));
    }

    // css中井号单独替换
    private boolean isCssPound(char triggerChar) {
        char inputChar = '#';
        String extension = getExtension();
        return "css".equals(extension) && inputChar == triggerChar;
    }

    // 判断是否为多重字体
    private boolean isFontWeight(String lookupString) {
        for (String fontWeight : fontWeightList) {
            if (lookupString.contains(fontWeight)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否为颜色
    private boolean isColor(String lookupString) {
        for (String prefix : colorList) {
            if (lookupString.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在css编辑器中，提示框中数字+单位的展示
     * 补全提示项单位前面有关键字时，纯数字+单位
     *
     * @param lookupString 提示项展示的值
     * @return 处理后的提示项展示的值
     */
    private String handleCompletionUnitNumber(String lookupString) {
        // Matches a leading integer without extra leading zeros, such as "100" in "100px"; a lone
        // "0" also matches.
        Pattern pattern = Pattern.compile("^(0|[1-9][0-9]*)");
        Matcher matcher = pattern.matcher(lookupString);
        String matchStr = "";
        if (matcher.find()) {
            matchStr = matcher.group(1);
        }
        // Reads the character two before the caret inside a read action. In css, if it is a digit,
        // the leading number is removed: after typing "12", "100px" becomes "px".
        char preTriggerChar = ApplicationUtils.computableReadAction(() -> {
            int tailOffset = this.editor.getCaretModel().getOffset();
            return this.editor.getDocument().getCharsSequence().charAt(tailOffset - 2);
        });
        String resultLookupString = lookupString;
        String extension = getExtension();
        if ("css".equals(extension) && Character.isDigit(preTriggerChar)) {
            resultLookupString = lookupString.replaceFirst(matchStr, "");
        }
        return resultLookupString;
    }

    // css文件中提示单位
    private boolean isUnitsLookupString(String lookupString) {
        // The whole string must be digits followed by exactly one unit, such as "10ms"; "1.5s" or
        // a bare "px" do not match.
        String pattern = "[0-9]+(px|s|ms|%)";
        return Pattern.matches(pattern, lookupString);
    }

    // 判断css文件中是否存在单位
    private boolean isExistUnits() {
        // "px" and "ms" are found by the two-character check below, "s" and "%" by the
        // one-character check.
        List<String> unitsList = new ArrayList<>(Arrays.asList("px", "ms", "s", "%"));
        char semicolon = ';';
        int tailOffset = ApplicationUtils.computableReadAction(() -> {
            return this.editor.getCaretModel().getOffset();
        });
        int lineEndIndex = ApplicationUtils.computableReadAction(() -> {
            return this.editor.getCaretModel().getVisualLineEnd() - 1;
        });
        // 判断是否到了行尾或到了分号
        while (tailOffset < lineEndIndex) {
            char tempSemicolon = this.editor.getDocument().getCharsSequence().charAt(tailOffset);
            if (semicolon == tempSemicolon) {
                break;
            }
            tailOffset++;
        }
        String units2Len = this.editor.getDocument().getCharsSequence().subSequence(tailOffset - 2, tailOffset)
                .toString();
        String units1Len = this.editor.getDocument().getCharsSequence().subSequence(tailOffset - 1, tailOffset)
                .toString();
        return unitsList.contains(units2Len) || unitsList.contains(units1Len);
    }

    /**
     * 过滤掉用户不需要的提示项
     *
     * @param lookupString   用户点击提示框中提示项
     * @param triggerChar    用户触发补全提示所输入的字符
     * @param kind           提示项类型
     * @return 是否过滤掉此项补全提示
     */
    private boolean isFilterLookupItem(String lookupString, char triggerChar, CompletionItemKind kind) {
        // With the trigger "@", typing "@" hides every item whose text lacks "@"; other trigger
        // characters pass this loop untouched.
        if (completionFilterTriggers != null && !completionFilterTriggers.isEmpty()) {
            for (String trigger : completionFilterTriggers) {
                if (!lookupString.contains(trigger) && String.valueOf(triggerChar).equals(trigger)) {
                    return true;
                }
            }
        }

        // 输入数字时过滤颜色提示项及js文件中的提示项
        if ((kind == CompletionItemKind.Color || "js".equals(getExtension()))
                && Character.isDigit(triggerChar)) {
            return true;
        }
        return false;
    }

    /**
     * A new list is built on each css completion.
     */
    private List<String> getFilterTrigger() {
        List<String> filterTrigger = new ArrayList<>();
        filterTrigger.add("@");
        return filterTrigger;
    }
}
