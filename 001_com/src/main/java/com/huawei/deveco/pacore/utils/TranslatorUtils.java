/*
 * Shared steps that the translators use to build the program graph in a Graph while a GraphCreator
 * walks the PSI tree. The creator holds the cursor state: current parent, current child and last
 * node, the add-node and receiver-or-parameter flags, a variable map from names to defining nodes,
 * and a stack of control nodes with per-control scopes. Node-adding methods attach under the
 * current parent and then make the new node the parent. The dependency methods add "d" edges from
 * earlier definitions of a variable and record new ones. The scope methods must be paired: init on
 * entering a control node, remove on leaving it.
 */
package com.huawei.deveco.pacore.utils;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatorUtils {
    private static final Logger log = Logger.getInstance(TranslatorUtils.class);

    /**
     * Token cap per node; addNewNode compares with <=, so exactly 20 tokens still fit in one node.
     */
    private static final int MAX_TOKEN_LENGTH = 20;
    private static final int FIRST_TOKEN = 0;
    private static final int SECOND_TOKEN = 1;

    /**
     * Node types whose nodes, and every chained chunk of them, are flagged as function entrances.
     */
    private static final Set<String> FUNCTION_ENTRANCE = Set.of("<FunctionDeclaration>",
            "<AsyncFunctionDeclaration>", "<AsyncGeneratorDeclaration>", "<ComponentFunction>", "<MethodDefinition>",
            "<AsyncMethod>", "<ConstructorDeclaration>", "<FunctionXDeclaration>");

    private static final Pattern CRLF_PATTERN = Pattern.compile("[\r\n]");

    /**
     * Adds a node whose type and single token are the label itself, skipping tokenization.
     */
    public static void addPlaceholderNode(String label, String edgeType, GraphCreator creator, Graph graph) {
        String tempLabel = label;
        String tempEdgeType = edgeType;

        // Under a "<Hole>" parent the edge type is forced to "s", whatever the caller passed.
        if (creator.getCurrentParentNode() != null &&
                "<Hole>".equals(creator.getCurrentParentNode().getNodeTypes().get(0))) {
            tempEdgeType = "s";
        }

        GraphNode node = new GraphNode();
        node.getNodeTypes().add(tempLabel);
        if ("<Hole>".equals(tempLabel)) {
            tempLabel = "<Hole>";
        }
        node.getNodeTokens().add(tempLabel);
        graph.addNode(creator.getCurrentParentNode(), node, tempEdgeType);

        // The new node becomes the parent and the child is cleared, so whatever is translated next
        // hangs below it.
        creator.setCurrentParentNode(node);
        creator.setCurrentChildNode(null);
        creator.setLastNode(creator.getCurrentParentNode());
    }

    /**
     * Tokenizes the text and hangs a typed node under the current parent with the given edge type.
     * It then makes that node the current parent and last node. If the tokenizer was never
     * initialized, the node gets an empty token list.
     */
    public static void addNewNode(String nodeType, String edgeType, String originalTokenSequence, GraphCreator creator
            , Graph graph) {
        GraphNode node = new GraphNode();
        if (FUNCTION_ENTRANCE.contains(nodeType)) {
            node.setFunctionEntrance(true);
        }
        node.getNodeTypes().add(nodeType);

        List<String> tokens = TokenizeUtils.INSTANCE.tokenize(originalTokenSequence);

        if (tokens.size() <= MAX_TOKEN_LENGTH) {
            node.setNodeTokens(tokens);
            graph.addNode(creator.getCurrentParentNode(), node, edgeType);
        } else {
            appendNode(tokens, node, edgeType, creator, graph);
        }

        creator.setCurrentParentNode(node);
        creator.setCurrentChildNode(null);
        creator.setLastNode(creator.getCurrentParentNode());
    }

    // splits a long token sequence into chained nodes of at most MAX_TOKEN_LENGTH tokens each
    private static void appendNode(List<String> tokens, GraphNode node, String edgeType, GraphCreator creator
            , Graph graph) {
        // Ceiling division: 45 tokens give 45 / 20 + 1 = 3 nodes holding 20, 20 and 5 tokens,
        // while 40 tokens give exactly 2.
        int count = tokens.size() % MAX_TOKEN_LENGTH == 0 ? tokens.size() / MAX_TOKEN_LENGTH :
                tokens.size() / MAX_TOKEN_LENGTH + 1;
        for (int i = 0; i < count; i++) {
            int start = i * MAX_TOKEN_LENGTH;
            int end = Math.min(tokens.size(), (i + 1) * MAX_TOKEN_LENGTH);

            // Copied, so each node owns its tokens rather than a view backed by the full list.
            List<String> subTokens = new ArrayList<>(tokens.subList(start, end));
            // The first chunk fills the caller's node under the original parent with the caller's
            // edge type. Each later chunk is a new node with the same types and entrance flag,
            // hung from the previous chunk by a "ca" edge.
            if (i == FIRST_TOKEN) {
                node.setNodeTokens(subTokens);
                graph.addNode(creator.getCurrentParentNode(), node, edgeType);
                creator.setCurrentParentNode(node);
            } else {
                GraphNode newNode = new GraphNode();
                newNode.setNodeTypes(new ArrayList<>(node.getNodeTypes()));
                newNode.setNodeTokens(subTokens);
                newNode.setFunctionEntrance(node.isFunctionEntrance());
                graph.addNode(creator.getCurrentParentNode(), newNode, "ca");
                creator.setCurrentParentNode(newNode);
            }
            creator.setCurrentChildNode(null);
            creator.setLastNode(creator.getCurrentParentNode());
        }
    }

    /**
     * Only a primary expression whose last child is an identifier name is analyzed; any other
     * expression is ignored.
     */
    public static void analyzeDataDependency(JavaScriptExpression expr, GraphCreator creator, Graph graph
            , boolean isVariableDeclarationOrAssign) {
        PsiElement element = null;
        if (expr instanceof JavaScriptPrimaryExpression) {
            element = ((JavaScriptPrimaryExpression) expr).getLastChild();
        }
        if (element == null) {
            return;
        }

        if (element instanceof JavaScriptIdentifierName) {
            analyzeDataDependency((JavaScriptIdentifierName) element, creator, graph, isVariableDeclarationOrAssign);
        }
    }

    /**
     * Every node recorded for the name gets a "d" edge to the current parent. So if x was defined
     * at node A and node B reads x, the edge A to B is added. With the flag set, the current
     * parent also becomes a definition: it is appended to the name's list or starts one, enters
     * the innermost control scope, and stores the name and its tokens. Reading an unknown name
     * does nothing.
     */
    public static void analyzeDataDependency(JavaScriptIdentifierName expr, GraphCreator creator, Graph graph
            , boolean isVariableDeclarationOrAssign) {
        String variableName = VariableUtils.processVariable(expr.getText());

        // analyze dataDependency
        if (creator.getVariableMap().containsKey(variableName)) {
            List<GraphNode> dataDependencyNodes = creator.getVariableMap().get(variableName);
            for (GraphNode gn : dataDependencyNodes) {
                graph.addNode(gn, creator.getCurrentParentNode(), "d");
            }

            if (isVariableDeclarationOrAssign) {
                creator.getVariableMap().get(variableName).add(creator.getCurrentParentNode());
                addVariableInControlScope(creator.getCurrentParentNode(), variableName, creator);
                creator.getCurrentParentNode().getOriginalVariables().add(variableName);
                creator.getCurrentParentNode().getVariables().addAll(TokenizeUtils.INSTANCE.tokenize(variableName));
            }
        } else if (isVariableDeclarationOrAssign) {
            List<GraphNode> list = new ArrayList<>();
            list.add(creator.getCurrentParentNode());
            creator.getVariableMap().put(variableName, list);
            addVariableInControlScope(creator.getCurrentParentNode(), variableName, creator);
            creator.getCurrentParentNode().getOriginalVariables().add(variableName);
            creator.getCurrentParentNode().getVariables().addAll(TokenizeUtils.INSTANCE.tokenize(variableName));
        }
    }

    /**
     * Applies the single-expression analysis to each expression in order, with the same flag for
     * all.
     */
    public static void analyzeDataDependency(List<JavaScriptExpression> expressions, GraphCreator creator, Graph graph
            , boolean isVariableDeclarationOrAssign) {
        for (JavaScriptExpression expression : expressions) {
            analyzeDataDependency(expression, creator, graph, isVariableDeclarationOrAssign);
        }
    }

    /**
     * Pushes the control node and gives it an empty scope map. It must be matched by
     * removeVariableInControlScope once the control's body is translated.
     */
    public static void initVariableInControlScope(GraphNode controlNode, GraphCreator creator) {
        // initialize variableInControlScope
        creator.getControlNodeStack().push(controlNode);

        Map<String, List<GraphNode>> map = new HashMap<>();
        creator.getVariablesInScopeMap().put(controlNode, map);
    }

    /**
     * Definitions made while no control node is on the stack are not scoped, so
     * removeVariableInControlScope never drops them.
     */
    private static void addVariableInControlScope(GraphNode node, String variableName, GraphCreator creator) {
        if (creator.getControlNodeStack().empty()) {
            return;
        }

        Map<String, List<GraphNode>> map = creator.getVariablesInScopeMap().get(creator.getControlNodeStack().peek());
        List<GraphNode> value = map.get(variableName);
        if (value != null) {
            value.add(node);
        } else {
            List<GraphNode> list = new ArrayList<>();
            list.add(node);
            map.put(variableName, list);
        }
    }

    /**
     * If x is defined before an if and reassigned at node B inside it, B is dropped from x's list
     * on leaving. Later reads of x then link only to the outer definition. Names left with empty
     * lists stay in the variable map, and the scope map entry for the control node is kept. Only
     * the stack is popped.
     */
    public static void removeVariableInControlScope(GraphCreator creator) {
        Map<String, List<GraphNode>> map = creator.getVariablesInScopeMap().get(creator.getControlNodeStack().peek());

        for (Map.Entry<String, List<GraphNode>> entry : map.entrySet()) {
            List<GraphNode> list = entry.getValue();
            List<GraphNode> variableNodes = creator.getVariableMap().get(entry.getKey());
            // A scoped name with no variable map entry is skipped.
            if (variableNodes == null) {
                continue;
            }
            for (GraphNode gn : list) {
                variableNodes.remove(gn);
            }
        }

        creator.getControlNodeStack().pop();
    }

    /**
     * Wraps the current parent's tokens in "(" and ")" tokens. For a "<Catch>" node the "(" goes
     * after the first token instead of before it.
     */
    public static void addParenthesis(GraphCreator creator) {
        if ("<Catch>".equals(creator.getCurrentParentNode().getNodeTypes().get(FIRST_TOKEN))) {
            creator.getCurrentParentNode().getNodeTokens().add(1, "(<ending>");
        } else {
            creator.getCurrentParentNode().getNodeTokens().add(FIRST_TOKEN, "(<ending>");
        }

        creator.getCurrentParentNode().getNodeTokens().add(")<ending>");
    }

    /**
     * Translates a block under a new "<Body>" node linked by "ca". The flags are set so its
     * statements get nodes of their own. Afterwards both flags and the parent are restored, so the
     * caller continues at the node it had. In receiver-or-parameter mode the current parent is
     * first tagged with nodeType.
     */
    public static void blockTranslator(JavaScriptBlockStatement stmt, GraphCreator creator, Graph graph,
                                       String nodeType) {
        boolean isReceiverOrParameter = creator.isReceiverOrParameter();
        boolean isAddNodeFlag = creator.isAddNodeFlag();
        if (!creator.getCurrentParentNode().getNodeTypes().contains(nodeType) && creator.isReceiverOrParameter()) {
            creator.getCurrentParentNode().getNodeTypes().add(nodeType);
        }

        GraphNode parent = creator.getCurrentParentNode();
        creator.setReceiverOrParameter(false);
        creator.setAddNodeFlag(true);
        addNewNode("<Body>", "ca", "<Body>", creator, graph);
        creator.toGraph(stmt);

        creator.setReceiverOrParameter(isReceiverOrParameter);
        creator.setAddNodeFlag(isAddNodeFlag);
        creator.setCurrentParentNode(parent);
    }

    /**
     * Returns the element's text on one line, with nested function blocks replaced by "{}" and
     * comments stripped. If a nested function's block is "{ return a; }", then "f = function(a) {
     * return a; }" becomes "f = function(a) {}". This keeps a statement node from repeating code
     * that gets nodes of its own.
     */
    public static String handleBlock(PsiElement psiElement, GraphCreator creator) {
        String text = psiElement.getText();
        List<PsiElement> containBlockList = new ArrayList<>();
        String block = "";

        Matcher crlfMatcher = CRLF_PATTERN.matcher(text);
        text = crlfMatcher.replaceAll(" ");

        findBlock(psiElement, containBlockList);
        for (PsiElement element : containBlockList) {
            try {
                // getDeclaredMethod only finds a method declared on the element's own class; when
                // it is missing, the element is logged and skipped.
                Method getBlockStatement = element.getClass().getDeclaredMethod("getBlockStatement");
                if (getBlockStatement.invoke(element) instanceof JavaScriptBlockStatement) {
                    JavaScriptBlockStatement blockStatement
                            = (JavaScriptBlockStatement) getBlockStatement.invoke(element);
                    block = blockStatement.getText();
                }
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
                log.error("handle block failed");
                continue;
            }

            // The block is flattened the same way as the text, otherwise a multi-line block would
            // no longer match inside it.
            crlfMatcher = CRLF_PATTERN.matcher(block);
            block = crlfMatcher.replaceAll(" ");

            // Replacing an empty string would insert "{}" between every character, so an empty
            // block is skipped.
            if (!block.isEmpty()) {
                text = text.replace(block, "{}");
            }
        }

        return ReplaceUtils.replaceComment(text, creator.getCommentList().iterator());
    }

    /**
     * Collects, depth first and in document order, function elements and arrow functions with a
     * block body. It also descends into collected elements, so nested ones are included. Arrow
     * functions with an expression body stay in the text.
     */
    private static void findBlock(PsiElement psiElement, List<PsiElement> containBlockList) {
        for (PsiElement element : psiElement.getChildren()) {
            if (element instanceof JavaScriptFunction) {
                containBlockList.add(element);
            } else if (element instanceof JavaScriptArrowFunction &&
                    ((JavaScriptArrowFunction) element).getBlockStatement() != null) {
                containBlockList.add(element);
            }

            findBlock(element, containBlockList);
        }
    }

    /**
     * The text without the last occurrence of part, which it holds: an element's own block ends
     * its text, and an equal block before it stays.
     */
    public static String removeLast(String text, String part) {
        // For example, removeLast("x{}y{}", "{}") gives "x{}y".
        int start = text.lastIndexOf(part);
        return text.substring(0, start) + text.substring(start + part.length());
    }
}
