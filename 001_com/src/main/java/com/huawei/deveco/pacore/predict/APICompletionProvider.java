/*
 * Builds model-predicted API completions for the caret inside a script function.
 * fillCompletionVariants finds the statement holding the caret and its enclosing function, then
 * collects name tokens from the class, function and parameters and builds a graph of the function.
 * It also tokenizes the typed text into prior outputs, a prefix and an append prefix. predict
 * posts all of this as an event and waits briefly for predicted token sequences, and
 * generateLookUpList turns at most three of them into ranked lookup elements through
 * formatPrediction. The graph and prefix fields carry state between these steps, so predict
 * depends on fillCompletionVariants setting them first. apiCompletionValidate is a separate static
 * gate that decides whether completion should run at all.
 */
package com.huawei.deveco.pacore.predict;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.utils.PostProcessUtils;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.type.NodeTokenConstants;
import com.huawei.deveco.pacore.utils.TokenizeUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.huawei.deveco.smartcomplete.service.DevecoWhitzardLookupElement;
import com.huawei.deveco.smartcomplete.service.SmartCompleteContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class APICompletionProvider {
    private static final Logger log = Logger.getInstance(APICompletionProvider.class);

    /**
     * Tokens that isSymbol matches once markers are stripped; formatPrediction never puts a space
     * after a word that is one of these.
     */
    private static final Set<String> SYMBOL = Set.of(".", "(", "!", "$", "_", "[", "#", "'", "\"", "{", "<quotation>", "<backslash>");
    /**
     * Punctuation and bracket words that formatPrediction never puts a space before.
     */
    private static final Set<String> TOKEN = Set.of(".", ",", ";", "{", "}", "(", ")", "[", "]", "'", "\"", "<quotation>");
    /**
     * Inverse of NodeTokenConstants.CONSTANT_VALUE, mapping each value back to its key;
     * toUnmodifiableMap throws during class initialization if two keys share a value.
     */
    private static final Map<String, String> VALUE_CONSTANT = NodeTokenConstants.CONSTANT_VALUE
            .entrySet()
            .stream()
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getValue, Map.Entry::getKey));

    /**
     * Maximum number of lookup elements generateLookUpList emits.
     */
    private static final int FEEDING_NUMBER = 3;
    /**
     * Graph of the enclosing function, built in fillCompletionVariants and read by predict; like
     * prefix, it is per-instance state that each call overwrites.
     */
    private Graph graph;
    /**
     * Last token before the caret, or null when there is none or when it was a lone ".<ending>";
     * read by predict and generateLookUpList.
     */
    private String prefix;

    /**
     * Returns an empty set when there is no element before the caret, no enclosing function or no
     * usable prediction; otherwise returns the ranked items from predict.
     */
    public Set<LookupElement> fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        Editor editor = parameters.getEditor();
        int offset = editor.getCaretModel().getOffset();
        PsiFile psiFile = parameters.getOriginalFile();
        // offset - 1 selects the element just before the caret, which is the text the user has
        // just typed.
        PsiElement element = psiFile.findElementAt(offset - 1);

        if (element == null) {
            return new LinkedHashSet<>();
        }

        PsiElement holeElement = getHoleElement(element);

        if (holeElement == null) {
            return new LinkedHashSet<>();
        }
        log.debug("hole element: {}", holeElement.getText());
        log.debug("holeElementClass: {}", holeElement.getClass().getName());
        // A function that is itself an expression is skipped in favour of the function enclosing
        // it. Component functions are used only when no plain JavaScriptFunction encloses the caret.
        PsiElement etsFunction = PsiTreeUtil.getParentOfType(element, JavaScriptFunction.class);
        if (etsFunction == null) {
            etsFunction = PsiTreeUtil.getParentOfType(element, JavaScriptComponentFunction.class);
        } else if (etsFunction instanceof JavaScriptExpression) {
            etsFunction = PsiTreeUtil.getParentOfType(etsFunction, JavaScriptFunction.class);
            if (etsFunction == null) {
                etsFunction = PsiTreeUtil.getParentOfType(element, JavaScriptComponentFunction.class);
            }
        }
        // Without an enclosing function there is nothing to build a graph or name context from.
        if (etsFunction == null) {
            return new LinkedHashSet<>();
        }
        // Name tokens of the class, function and parameters become context for the model.
        List<String> variableNames = getVariableNames(etsFunction);
        graph = getGraph(etsFunction, holeElement);
        log.debug("variableNames: {}", variableNames);
        List<String> existingOutputs = getExistingOutputs(holeElement, offset);
        // Only the tokens after the last full block of 20 are kept: exactly 20 leaves none, 45
        // gives mode 2 and keeps indices 40 to 44 (five tokens), and fewer than 20 are left as
        // they are.
        if (existingOutputs.size() == 20) {
            existingOutputs.clear();
        } else if (existingOutputs.size() > 20) {
            int mode = existingOutputs.size() / 20;
            existingOutputs = existingOutputs.subList(20 * mode, existingOutputs.size());
        }

        prefix = getPrefix(element);
        log.debug("prefix: {}", prefix);

        // A lone "." typed as a whole token is moved into the history as an emitted output, and
        // the prefix is cleared so nothing is matched against it.
        if (".<ending>".equals(prefix)) {
            existingOutputs.add(prefix);
            prefix = null;
        }
        log.debug("existingOutputs: {}", existingOutputs);

        // The pieces of a partly typed word that come before the prefix token.
        String appendPrefix = getAppendPrefix(element);
        log.debug("appendPrefix: {}", appendPrefix);

        Set<LookupElement> recommendList = predict(parameters, variableNames, existingOutputs, appendPrefix);
        if (recommendList.isEmpty()) {
            return new LinkedHashSet<>();
        }
        return recommendList;
    }

    /**
     * Tokenizes the enclosing class name, the function name and each parameter's full text with
     * line breaks removed, and keeps the first occurrence of each token in order; tokens a, b, a
     * give a, b.
     */
    private List<String> getVariableNames(PsiElement jsFunction) {
        List<String> allTexts = new ArrayList<>();
        JavaScriptClassDeclaration pyClass =
                PsiTreeUtil.getParentOfType(jsFunction, JavaScriptClassDeclaration.class);
        if (pyClass != null && pyClass.getName() != null) {
            String className = pyClass.getName().replaceAll("[\r\n]", "");
            allTexts.addAll(TokenizeUtils.INSTANCE.tokenize(className));
        }
        String functionName = getFunctionName(jsFunction);
        if (functionName != null) {
            functionName = functionName.replaceAll("[\r\n]", "");
            allTexts.addAll(TokenizeUtils.INSTANCE.tokenize(functionName));
        }

        JavaScriptParameterList parameterList = getFunctionParameterList(jsFunction);
        if (parameterList != null) {
            for (JavaScriptParameter parameter : parameterList.getParameterList()) {
                allTexts.addAll(TokenizeUtils.INSTANCE.tokenize(parameter.getText().replaceAll("[\r\n]", "")));
            }
        }
        List<String> variableNames = new LinkedList<>();
        for (String name : allTexts) {
            if (!variableNames.contains(name)) {
                variableNames.add(name);
            }
        }
        return variableNames;
    }

    @Nullable
    private static String getFunctionName(PsiElement jsFunction) {
        if (jsFunction instanceof JavaScriptComponentFunction) {
            return ((JavaScriptComponentFunction) jsFunction).getName();
        } else if (jsFunction instanceof JavaScriptConstructorDeclaration) {
            return "constructor";
        } else if (jsFunction instanceof PsiNamedElement) {
            return ((PsiNamedElement) jsFunction).getName();
        }
        return "";
    }

    @Nullable
    private static JavaScriptParameterList getFunctionParameterList(PsiElement jsFunction) {
        if (jsFunction instanceof JavaScriptFunctionDeclaration) {
            return ((JavaScriptFunctionDeclaration) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptFunctionXDeclaration) {
            return ((JavaScriptFunctionXDeclaration) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptAsyncFunctionDeclaration) {
            return ((JavaScriptAsyncFunctionDeclaration) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptAsyncGeneratorDeclaration) {
            return ((JavaScriptAsyncGeneratorDeclaration) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptAsyncMethod) {
            return ((JavaScriptAsyncMethod) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptMethodDefinition) {
            return ((JavaScriptMethodDefinition) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptConstructorDeclaration) {
            return ((JavaScriptConstructorDeclaration) jsFunction).getParameterList();
        } else if (jsFunction instanceof JavaScriptComponentFunction) {
            return ((JavaScriptComponentFunction) jsFunction).getParameterList();
        }
        return null;
    }

    @Nullable
    private static PsiElement getHoleElement(@NotNull PsiElement element) {
        PsiElement holeElement = element;
        while (true) {
            PsiElement parent = holeElement.getParent();
            if (parent == null) {
                break;
            } else {
                if (normalCheck(parent)) {
                    break;
                } else if (parent instanceof JavaScriptForStatement) {
                    break;
                } else if (parent instanceof JavaScriptDoWhileStatement) {
                    break;
                } else if (parent instanceof JavaScriptCaseClause
                        && !((JavaScriptCaseClause) parent).getExpression().getText().equals(holeElement.getText())) {
                    break;
                } else if (parent instanceof JavaScriptTryStatement) {
                    break;
                } else if (parent instanceof JavaScriptCatchBlock) {
                    break;
                } else if (parent instanceof JavaScriptFinallyBlock) {
                    break;
                }
            }
            holeElement = parent;
        }
        return holeElement;
    }

    /**
     * Container kinds that end the climb in getHoleElement; the other stopping kinds are tested
     * there directly.
     */
    private static boolean normalCheck(PsiElement element) {
        if (element instanceof JavaScriptBlockStatement
                || element instanceof JavaScriptComponentFunctionBlock) {
            return true;
        }
        if (element instanceof JavaScriptIfPart
                || element instanceof JavaScriptElsePart) {
            return true;
        }
        if (element instanceof JavaScriptWhileStatement) {
            return true;
        }
        if (element instanceof JavaScriptSwitchStatement
                || element instanceof JavaScriptDefaultClause) {
            return true;
        }
        return false;
    }

    @Nullable
    private Graph getGraph(PsiElement jsFunction, PsiElement holeElement) {
        Collection<PsiComment> elements = PsiTreeUtil.collectElementsOfType(jsFunction, PsiComment.class);
        List<PsiComment> commentList = new ArrayList<>(elements);
        GraphCreator graphCreator = new GraphCreator();
        graphCreator.setCommentList(commentList);
        graphCreator.setHoleElement(holeElement);
        graphCreator.toGraph(jsFunction);
        return graphCreator.getGraph();
    }

    @NotNull
    private Set<LookupElement> predict(@NotNull CompletionParameters parameters, List<String> variableNames, List<String> existingOutputs, String appendPrefix) {
        ApiCompleteEvents.Recommend recommend = new ApiCompleteEvents.Recommend();
        recommend.setFileSuffix(SmartCompleteContributor.getFileSuffix(parameters));
        publishInitData(recommend, new ApiPredictInput(graph, variableNames, existingOutputs, prefix));
        List<String> predictions;
        try {
            predictions = recommend.getPredictResult().get(220, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException exception) {
            log.info("predictions error, message : {}", exception);
            return new LinkedHashSet<>();
        }
        return generateLookUpList(existingOutputs, appendPrefix, predictions);
    }

    @NotNull
    private Set<LookupElement> generateLookUpList(List<String> existingOutputs, String appendPrefix, List<String> predictions) {
        int count = 1;
        List<String> containedResults = new ArrayList<>();
        Set<LookupElement> recommendList = new LinkedHashSet<>();

        for (String prediction : predictions) {
            if (count > FEEDING_NUMBER) {
                break;
            }

            // Prediction words already covered by the history are skipped: with three existing
            // outputs, formatting starts at word index 4.
            String result = appendPrefix + formatPrediction(prediction, existingOutputs.size() + 1);
            String originalPrefix = removeAppendAndEnding(prefix);
            // When the typed prefix ends in a digit, the first occurrence of the append prefix
            // plus the typed prefix is cut out of the result.
            if (!originalPrefix.isEmpty() && Character.isDigit(originalPrefix.toCharArray()[originalPrefix.length() - 1])) {
                result = result.replaceFirst(Pattern.quote(appendPrefix + originalPrefix), "");
            }
            // Brackets are paired before trimming, so deduplication below compares the final text.
            result = PostProcessUtils.bracketsPairing(result).toString().trim();

            // A result equal to the typed prefix is dropped along with blanks and duplicates.
            if (!result.isBlank() && !containedResults.contains(result) && !(result.equals(originalPrefix))) {
                DevecoWhitzardLookupElement item = new DevecoWhitzardLookupElement(LookupElementBuilder.create(result)
                        .withBoldness(true), DevecoWhitzardLookupElement.CompleteType.API);
                item.setOrder(count);
                item.setWeight(count);
                ++count;

                recommendList.add(item);
                containedResults.add(result);
            }
        }
        log.debug("model output: {}", String.join("<whitzard>", containedResults));
        return recommendList;
    }

    /**
     * Splits the prediction on whitespace and rebuilds code from word beginIndex onward. Start and
     * end markers are skipped, other markers are stripped, and constant keys become their values.
     * Quote and backslash placeholders become real characters, and the string, template and
     * numeric literal placeholders become '', '${}' and 0.
     */
    private String formatPrediction(String prediction, int beginIndex) {
        StringBuilder builder = new StringBuilder();
        String[] strings = prediction.split("\\s");

        for (int i = beginIndex; i < strings.length; i++) {
            String word = strings[i];
            if (NodeTokenConstants.START_AND_EOS.contains(word)) {
                continue;
            }
            word = removeAppendAndEnding(word);

            word = NodeTokenConstants.CONSTANT_VALUE.getOrDefault(word, word);
            word = word.replace("<quotation>", "'");
            word = word.replace("<backslash>", "\\");

            switch (word) {
                case "<StringLiteral>":
                    word = "''";
                    break;
                case "<TemplateLiteral>":
                    word = "'${}'";
                    break;
                case "<NumericLiteral>":
                    word = "0";
                    break;
                default:
                    break;
            }

            // A space goes in only when the previous word ends with <ending>, is not a symbol and
            // sits above index 0, and the current word is not punctuation; for words s, a,
            // foo<ending>, bar<ending> from index 2 this gives "foo bar", and a following "("
            // gives "foo(".
            if ((i - 1) > 0 && !TOKEN.contains(word) && !(isSymbol(strings[i - 1])) && strings[i - 1].endsWith("<ending>")) {
                builder.append(' ');
            }
            builder.append(word);
        }

        String result = builder.toString().strip();

        // If the result starts with a constant's value and the next character is not a letter,
        // digit, $ or _, the whole result becomes that value plus the key's entry in
        // TOKEN_TO_REPLACEMENT; the first such constant in map iteration order wins.
        for (Map.Entry<String, String> entry : NodeTokenConstants.CONSTANT_VALUE.entrySet()) {
            if (!result.startsWith(entry.getValue())) {
                continue;
            }

            boolean isContinued = false;
            if (result.length() > entry.getValue().length()) {
                char start = result.substring(entry.getValue().length()).toCharArray()[0];
                isContinued |= Character.isLetterOrDigit(start);
                isContinued |= (start == '$');
                isContinued |= (start == '_');
            }
            if (!isContinued) {
                result = entry.getValue() + NodeTokenConstants.TOKEN_TO_REPLACEMENT.get(entry.getKey());
                break;
            }
        }

        return result;
    }

    /**
     * Tokenizes the hole element's text up to the caret with BPE, giving the history of tokens
     * already emitted.
     */
    private List<String> getExistingOutputs(@NotNull PsiElement element, int offset) {
        List<String> stringList = getStringList(element, offset);
        if (stringList.isEmpty()) {
            return stringList;
        }

        String first = removeAppendAndEnding(stringList.get(0));
        // A leading token that is a constant value is not kept in the history.
        if (VALUE_CONSTANT.containsKey(first)) {
            stringList.remove(0);
        }
        if (stringList.isEmpty()) {
            return stringList;
        }
        // The last token is the one being typed, so it is not history.
        stringList.remove(stringList.size() - 1);

        List<String> list = new ArrayList<>(stringList.size());
        for (String string : stringList) {
            String tempString = removeAppendAndEnding(string);
            // Constant values are mapped back to their keys and marked as whole tokens with
            // <ending>.
            String constant = VALUE_CONSTANT.get(tempString);
            if (constant != null) {
                list.add(constant + "<ending>");
            } else {
                list.add(string);
            }
        }

        // Remove trailing tokens that contain "<append>".
        for (int i = list.size() - 1; i >= 0; --i) {
            if (!list.get(i).contains("<append>")) {
                break;
            }
            list.remove(i);
        }

        return list;
    }

    @Nullable
    private String getPrefix(@NotNull PsiElement element) {
        List<String> stringList = getStringList(element, 0, false);
        if (stringList.isEmpty()) {
            return null;
        }
        return stringList.get(stringList.size() - 1);
    }

    /**
     * Joins the tokens before the last one, back to the nearest token ending in <ending>, in their
     * original order and with <append> removed; a<ending>, get<append>, Na<append>, me gives
     * "getNa". Empty when nothing precedes.
     */
    private String getAppendPrefix(@NotNull PsiElement element) {
        List<String> stringList = getStringList(element, 0, false);
        if (stringList.isEmpty()) {
            return "";
        }

        StringBuilder appendPrefix = new StringBuilder();
        int i = stringList.size() - 2;
        while (i >= 0 && !(stringList.get(i).endsWith("<ending>"))) {
            String append = stringList.get(i).replace("<append>", "");
            appendPrefix.insert(0, append);
            --i;
        }
        return appendPrefix.toString();
    }

    /**
     * Tokenizes the element's text with the text of every comment inside it removed; a positive
     * offset first cuts the text at that document offset.
     */
    private List<String> getStringList(@NotNull PsiElement element, int offset, boolean isUseBpe) {
        Collection<PsiComment> elements = PsiTreeUtil.collectElementsOfType(element, PsiComment.class);
        Iterator<PsiComment> iterator = elements.iterator();
        String text = element.getText();
        if (offset > 0) {
            int endOffset = element.getTextRange().getEndOffset();
            int length = text.length();
            // endIndex works out to offset minus the element's start offset: for an element
            // spanning 100 to 150 with the caret at 120, 50 - 150 + 120 = 20 characters. An offset
            // past the element's end yields no tokens.
            int endIndex = length - endOffset + offset;
            if (endIndex > length) {
                return List.of();
            }
            text = text.substring(0, endIndex);
        }
        while (iterator.hasNext()) {
            PsiComment next = iterator.next();
            // Comments are removed by their text, so every occurrence of that text in the element
            // is removed, including occurrences outside the comment.
            text = text.replace(next.getText(), "");
        }
        return TokenizeUtils.INSTANCE.tokenize(text, isUseBpe);
    }

    private List<String> getStringList(@NotNull PsiElement element, int offset) {
        return getStringList(element, offset, true);
    }


    private boolean isSymbol(String string) {
        String token = removeAppendAndEnding(string);
        return SYMBOL.contains(token);
    }

    /**
     * Both markers are eight characters long, so a single substring length strips either one; null
     * becomes an empty string, which lets a null prefix pass through generateLookUpList.
     */
    private String removeAppendAndEnding(String string) {
        if (string == null) {
            return "";
        }
        if (string.endsWith("<append>") || string.endsWith("<ending>")) {
            return string.substring(0, string.length() - "<append>".length());
        }
        return string;
    }

    /**
     * Attaches the input to the event and posts it through the shared EventCenter; predict then
     * reads the answer from the same event.
     */
    private void publishInitData(ApiCompleteEvents.Recommend recommend, @NotNull ApiPredictInput parameters) {
        recommend.setInput(parameters);
        EventCenter.INSTANCE.post(recommend);
    }

    /**
     * 校验函数补全是否执行
     */
    public static boolean apiCompletionValidate(PsiElement element) {

        // 当前补全位置所在的语句元素
        PsiElement holeElement = getHoleElement(element);
        // 用于判断当前是否在函数内
        PsiElement jsFunction = PsiTreeUtil.getParentOfType(element, JavaScriptFunction.class);
        // 用于判断当前是否在自定义组件的函数内
        PsiElement jsComponentFunction = PsiTreeUtil.getParentOfType(element, JavaScriptComponentFunction.class);

        // 目前将文件夹的补全校验规避
        if (holeElement.getClass().getName().contains("JavaDirectory")) {
            return false;
        }

        // 不在函数内时不予补全
        if (jsFunction == null && jsComponentFunction == null) {
            return false;
        }

        Project project = element.getProject();
        PsiFile psiFile = element.getContainingFile();
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        TextRange textRange = new TextRange(0, 0);
        if (jsFunction != null) {
            textRange = jsFunction.getTextRange();
        } else if (jsComponentFunction != null){
            textRange = jsComponentFunction.getTextRange();
        }
        int startLineNumber = document.getLineNumber(textRange.getStartOffset());
        int endLineNumber = document.getLineNumber(textRange.getEndOffset());
        //获取函数体内的代码行数量
        int codeLength = endLineNumber - 1 - startLineNumber;
        //当函数行数达到200时不给推荐
        if (codeLength >= 200) {
            return false;
        }
        return true;
    }
}
