/*
 * Holds a program graph of GraphNode objects with one root, where each parent stores a typed edge
 * to each child, and prepares it for hole filling. Nodes are numbered and chained in depth-first
 * order, one node can be turned into a <Hole>, and the graph is flattened into edge triples, type
 * and token lists, a code string and the variable names seen before the hole. Traversals keep a
 * visited set because a node can be reached through several parents, and most follow only non-data
 * edges. setEdgeMap and setNodesIdByDFS must run before getNodeEdgeSet so that labels and ids are
 * filled in.
 */
package com.huawei.deveco.pacore.graph;

import com.huawei.deveco.pacore.node.GraphNode;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Graph {
    private GraphNode root;
    /**
     * Maps raw edge-type strings such as "c" or "cd" to the labels written by getNodeEdgeSet. The
     * empty default makes every label null until setEdgeMap is called.
     */
    private Map<String, String> edgeMap = Map.of();

    public Graph() {
    }

    /**
     * Deep-copies the node structure through copyNode, but the edge label map is shared with the
     * source graph rather than copied.
     */
    public Graph(Graph graph) {
        this.root = copyNode(graph.root);
        this.edgeMap = graph.edgeMap;
    }

    public GraphNode getRoot() {
        return root;
    }

    public void setRoot(GraphNode root) {
        this.root = root;
    }

    public void setEdgeMap(Map<String, String> edgeMap) {
        this.edgeMap = edgeMap;
    }

    /**
     * Counts the distinct nodes reachable from the root over all child edges, data edges included.
     * The set keeps a node shared by two parents from being counted twice.
     */
    public int countTotalNodes() {
        Set<GraphNode> set = new HashSet<>();
        getAllNodes(root, set);
        return set.size();
    }

    private static void getAllNodes(GraphNode root, Set<GraphNode> set) {
        if (root == null || set.contains(root)) {
            return;
        }
        set.add(root);
        for (GraphNode child : root.getChildren()) {
            getAllNodes(child, set);
        }
    }

    /**
     * With a null parent, the child becomes the root if the graph is empty, and the edge type is
     * then ignored; otherwise the child hangs under the root. Self-links and null children are
     * dropped, and a child is linked only once however often it is added.
     */
    public void addNode(GraphNode parentNode, GraphNode childNode, String edgeType) {
        // The parent node pointed to null is set to the root node
        if (parentNode == null) {
            if (this.root == null) {
                this.root = childNode;
                return;
            } else {
                parentNode = this.root;
            }
        }
        // Not allowed to add itself as a child node
        if (parentNode == childNode || childNode == null) {
            return;
        }
        if (!parentNode.getChildren().contains(childNode)) {
            parentNode.getChildren().add(childNode);
            childNode.getParents().add(parentNode);
        }
        // Edge types merge here. Calling addNode(p, x, "c") and then addNode(p, x, "d") leaves
        // "cd". A new data edge on its own does not set the child's control-flow parent, but x is
        // added as a data dependency on every call.
        if ("d".equals(edgeType)) {
            if (parentNode.getEdgeTypeMap().containsKey(childNode)) {
                if ("c".equals(parentNode.getEdgeTypeMap().get(childNode))) {
                    parentNode.getEdgeTypeMap().put(childNode, "cd");
                    childNode.setControlFlowParent(parentNode);
                }
            } else {
                parentNode.getEdgeTypeMap().put(childNode, "d");
            }
            parentNode.getDataDependencyNodes().add(childNode);
        } else if ("c".equals(edgeType)) {
            if (parentNode.getEdgeTypeMap().containsKey(childNode)) {
                if (parentNode.isDataEdge(childNode)) {
                    parentNode.getEdgeTypeMap().put(childNode, "cd");
                }
            } else {
                parentNode.getEdgeTypeMap().put(childNode, "c");
            }
            childNode.setControlFlowParent(parentNode);
        } else {
            parentNode.getEdgeTypeMap().put(childNode, edgeType);
            childNode.setControlFlowParent(parentNode);
        }
    }

    @Override
    public String toString() {
        // Puts the node count first, then one line per node in depth-first order over all child
        // edges.
        List<String> list = new LinkedList<>();
        list.add("Graph: " + this.countTotalNodes());
        dfsVisit(this.root, new HashSet<>(), list);
        return String.join(System.lineSeparator(), list);
    }

    private void dfsVisit(GraphNode node, Set<GraphNode> visited, List<String> list) {
        if (node == null || visited.contains(node)) {
            return;
        }
        visited.add(node);
        list.add(node.toString());
        for (GraphNode child : node.getChildren()) {
            dfsVisit(child, visited, list);
        }
    }

    /**
     * Copies in two passes. The first pass creates one new node per reachable original. The second
     * pass translates every parent, child, dependency, control-flow parent and edge-type key
     * through the original-to-copy map, so those links point at copies. The id and the next,
     * previous and dig pointers are taken over unchanged.
     */
    private static GraphNode copyNode(GraphNode root) {
        Set<GraphNode> set = new HashSet<>();
        getAllNodes(root, set);
        // The map is sized at twice the node count so that it fills without rehashing.
        Map<GraphNode, GraphNode> map = new HashMap<>(set.size() * 2);
        for (GraphNode node : set) {
            map.put(node, new GraphNode(node));
        }
        for (Map.Entry<GraphNode, GraphNode> entry : map.entrySet()) {
            GraphNode original = entry.getKey();
            GraphNode copy = entry.getValue();
            // A control-flow parent that is absent, or outside the reachable set, maps to null.
            GraphNode controlFlowParent = map.get(original.getControlFlowParent());
            copy.setControlFlowParent(controlFlowParent);
            for (GraphNode parent : original.getParents()) {
                copy.getParents().add(map.get(parent));
            }
            for (GraphNode child : original.getChildren()) {
                copy.getChildren().add(map.get(child));
            }
            for (GraphNode dependency : original.getDataDependencyNodes()) {
                copy.getDataDependencyNodes().add(map.get(dependency));
            }
            copy.setNextDigNode(original.getNextDigNode());
            copy.setNextNode(original.getNextNode());
            copy.setId(original.getId());
            copy.setPreviousNode(original.getPreviousNode());
            Map<GraphNode, String> edgeTypeMap = original.getEdgeTypeMap();
            Map<GraphNode, String> edgeTypeMapCopy = copy.getEdgeTypeMap();
            for (Map.Entry<GraphNode, String> edgeTypeEntry : edgeTypeMap.entrySet()) {
                GraphNode node = map.get(edgeTypeEntry.getKey());
                edgeTypeMapCopy.put(node, edgeTypeEntry.getValue());
            }
        }
        return map.get(root);
    }

    /**
     * 给图中节点编号
     */
    public void setNodesIdByDFS() {
        // The deque acts as a stack (addFirst with poll from the head), which gives a preorder
        // walk over non-data edges. Ids start at 1, and each newly visited node is linked to the
        // previous one through next and previous pointers.
        Set<GraphNode> visited = new HashSet<>();
        Deque<GraphNode> queue = new LinkedList<>();
        queue.addFirst(this.root);
        int index = 0;
        GraphNode previousNode = null;
        while (!queue.isEmpty()) {
            GraphNode node = queue.poll();
            if (node == null || visited.contains(node)) {
                continue;
            }
            index++;
            node.setId(index);
            if (previousNode != null) {
                previousNode.setNextNode(node);
                node.setPreviousNode(previousNode);
            }
            visited.add(node);
            previousNode = node;
            // Children are pushed last-to-first so the first child is popped first. For root R
            // with control children A then B, R gets id 1, then A and its subtree are numbered,
            // then B.
            for (int i = node.getChildren().size() - 1; i >= 0; i--) {
                // 左孩子优先
                // no need for CONTROL_AND_DATA
                if (!node.isDataEdge(node.getChildren().get(i))) {
                    queue.addFirst(node.getChildren().get(i));
                }
            }
        }
        // The second pass walks the chain from the node after the root and stops before the last
        // node, so neither the root nor the final node gets a dig target.
        GraphNode graphNode = this.root;
        while (graphNode.getNextNode() != null) {
            graphNode = graphNode.getNextNode();
            Map<GraphNode, String> edgeTypeMap = graphNode.getEdgeTypeMap();
            // Return statement node not addition
            if (graphNode.getNextNode() == null) {
                break;
            }

            Optional<Map.Entry<GraphNode, String>> outOfControlNodeEntry = edgeTypeMap.entrySet()
                    .stream()
                    .filter(entry -> entry.getValue().contains("<OutControl>"))
                    .findFirst();

            //If the statement has next edge, set the dig node

            if (outOfControlNodeEntry.isPresent()) {
                graphNode.setNextDigNode(outOfControlNodeEntry.get().getKey().getNextNode());
                continue;
            }
            List<GraphNode> absControlNodeList = graphNode.getChildren()
                    .stream()
                    .filter(child -> edgeTypeMap.get(child).equals("c") ||
                            edgeTypeMap.get(child).equals("cd"))
                    .collect(Collectors.toList());
            // Otherwise, a single child over a "c" or "cd" edge becomes the target. With zero or
            // several such children, the choice is left to GraphNode.jumpToNextNode.
            if (absControlNodeList.size() == 1) {
                graphNode.setNextDigNode(absControlNodeList.get(0));
                continue;
            }
            graphNode.setNextDigNode(GraphNode.jumpToNextNode(graphNode));
        }
    }

    /**
     * Find Hole: BFS
     *
     * @return the hole node
     */
    @Nullable
    public GraphNode getHoleNode() {
        // Walks every child edge, data edges included, unlike the code and variable walks. It
        // returns the first node whose first type is "<Hole>", or null when none is reachable.
        Set<GraphNode> visited = new HashSet<>();
        Queue<GraphNode> queue = new LinkedList<>();
        queue.add(this.root);
        while (!queue.isEmpty()) {
            int size = queue.size();
            for (int i = 0; i < size; i++) {
                GraphNode node = queue.poll();
                if (node == null || visited.contains(node)) {
                    continue;
                }
                String type = node.getNodeTypes().get(0);
                // Hole node found
                if ("<Hole>".equals(type)) {
                    return node;
                }
                // add children to queue
                queue.addAll(node.getChildren());
                visited.add(node);
            }
        }
        return null;
    }

    /**
     * get graph structure sequence: BFS
     *
     * @return graphStructures, nodeTypes, nodeTokens
     */
    public Map<String, List<String>> getNodeEdgeSet() {
        // Each visited node emits one "[parentId,label,childId]" triple per child, data children
        // included, but only non-data children are queued. A node reached only by data edges
        // therefore appears in triples but has no type or token entry.
        Queue<GraphNode> queue = new LinkedList<>();
        queue.add(this.root);
        Set<GraphNode> visited = new HashSet<>();
        List<String> structures = new LinkedList<>();
        List<String> types = new LinkedList<>();
        List<String> tokens = new LinkedList<>();
        while (!queue.isEmpty()) {
            int size = queue.size();
            for (int j = 0; j < size; j++) {
                GraphNode node = queue.poll();
                if (node == null || visited.contains(node)) {
                    continue;
                }
                visited.add(node);
                // find edges between node and child queue
                findInChildren(queue, structures, node);

                // Entries look like "3:['<Body>','x']", or "3:[]" for an empty list.
                String type = node.getId() + ":" +
                        joinString(node.getNodeTypes());
                types.add(type);
                String token = node.getId() + ":" +
                        joinString(node.getNodeTokens());
                tokens.add(token);
            }
        }
        // result
        Map<String, List<String>> result = new HashMap<>(3);
        result.put("graphStructures", structures);
        result.put("nodeTypes", types);
        result.put("nodeTokens", tokens);
        return result;
    }

    private void findInChildren(Queue<GraphNode> queue, List<String> structures, GraphNode node) {
        for (GraphNode child : node.getChildren()) {
            String edge = edgeMap.get(node.getEdgeTypeMap().get(child));
            String structure = "[" + node.getId() + "," + edge + "," + child.getId() + "]";
            structures.add(structure);
            if (!node.isDataEdge(child)) {
                queue.add(child);
            }
        }
    }


    private String joinString(@NotNull List<String> list) {
        if (list.isEmpty()) {
            return "[]";
        }
        String string = String.join("','", list);
        return "['" + string + "']";
    }

    private String joinString(@NotNull List<String> list, String begin, String end) {
        String string = String.join(",", list);
        return begin + string + end;
    }

    /**
     * dig hole:
     * (1) clear node variables
     * (2) set node type
     * (3) remove data flow edge
     * (4) set a control flow edge for original parent
     *
     * @param node dig node
     */
    public void digHole(GraphNode node) {
        // The types are replaced by a single "<Hole>" marker, while the node's tokens are left as
        // they are.
        node.getNodeTypes().clear();
        node.getNodeTypes().add("<Hole>");
        node.getOriginalVariables().clear();
        node.getVariables().clear();
        // remove Data flow edges
        for (GraphNode parent : node.getParents()) {
            // A parent joined by a pure data edge loses the node entirely. Any other parent keeps
            // it, relabelled "s", and a "ca" edge first spreads <UnkType> upward through
            // setUnkType. The node's own parent list is not edited here.
            if (parent.getEdgeTypeMap().get(node).equals("d")) {
                parent.getChildren().remove(node);
                parent.getEdgeTypeMap().remove(node);
                parent.getDataDependencyNodes().remove(node);
            } else {
                // add/modify control flow edges
                if (parent.getEdgeTypeMap().get(node).equals("ca")) {
                    setUnkType(parent);
                }
                parent.getEdgeTypeMap().put(node, "s");
            }
        }
        // Outgoing links are dropped only on this node's side, and calling removeAll on the list
        // with itself empties the dependency list.
        node.getChildren().clear();
        node.getDataDependencyNodes().removeAll(node.getDataDependencyNodes());
    }

    /**
     * setUnkType when hole node has value_type_dep : including parent return statement - $UnkType$
     *
     * @param parentNode node whose type is replaced, followed by its "ca" parents
     */
    public void setUnkType(GraphNode parentNode) {
        // leaf node, parent is a value dep child
        if (!parentNode.getNodeTypes().contains("<Body>")) {
            // The list is wrapped in an ArrayList because List.of is immutable and digHole later
            // clears and adds to type lists. Nodes holding "<Body>" keep their types, but the walk
            // still continues to their "ca" parents.
            parentNode.setNodeTypes(new ArrayList<>(List.of("<UnkType>")));
        }
        for (GraphNode parent : parentNode.getParents()) {
            if (parent.getEdgeTypeMap().get(parentNode).equals("ca")) {
                this.setUnkType(parent);
            }
        }
    }

    /**
     * remove node and add a new edge
     *
     * @param node remove node
     */
    public void removeNode(GraphNode node) {
        // For A -c-> N -c-> B, removing N leaves A -s-> B, with A as B's control-flow parent.
        GraphNode controlFlowParent = node.getControlFlowParent();
        // remove in-flow
        for (GraphNode parent : node.getParents()) {
            parent.getChildren().remove(node);
            parent.getEdgeTypeMap().remove(node);
            parent.getDataDependencyNodes().remove(node);
        }
        GraphNode controlFlowChild = null;
        // remove out-flow
        for (GraphNode child : node.getChildren()) {
            child.getParents().remove(node);
            if (child.getControlFlowParent() == node) {
                child.setControlFlowParent(null);
                controlFlowChild = child;
            }
            node.getEdgeTypeMap().remove(child);
        }
        node.getDataDependencyNodes().removeAll(node.getDataDependencyNodes());
        // add letf-flow
        if (controlFlowParent == null) {
            if (node == this.root) {
                this.setRoot(controlFlowChild);
            }
        } else if (controlFlowChild != null) {
            this.addNode(controlFlowParent, controlFlowChild, "s");
        }
    }

    /**
     * getCodeSequence, dfs
     *
     * @return code sequence
     */
    public String getCodeSequence() {
        // Tokens are collected in preorder over non-data edges in child order and joined with
        // single spaces. For example, ["int","x"] followed by ["x","=","1"] gives "int x x = 1".
        List<String> list = new LinkedList<>();
        getCodeSequence(this.root, list, new HashSet<>());
        return String.join(" ", list);
    }

    private void getCodeSequence(GraphNode node, List<String> list, Set<GraphNode> set) {
        if (node == null || set.contains(node)) {
            return;
        }
        set.add(node);
        list.addAll(node.getNodeTokens());
        // the order of following edges count
        for (GraphNode child : node.getChildren()) {
            if (!node.isDataEdge(child)) {
                getCodeSequence(child, list, set);
            }
        }
    }

    /**
     * get variables part of code sequence : before hole node
     *
     * @return variable names of the nodes visited before the hole node
     */
    public Set<String> getVariableNamesBeforeHole() {
        // Collects the variables of nodes taken in level order over non-data edges, and returns as
        // soon as the hole is dequeued. The hole's own variables, and those of nodes after it, are
        // left out. If there is no hole, every reachable node counts.
        Set<String> variableNames = new HashSet<>();
        Queue<GraphNode> queue = new LinkedList<>();
        queue.add(this.root);
        Set<GraphNode> visited = new HashSet<>();
        while (!queue.isEmpty()) {
            int n = queue.size();
            for (int i = 0; i < n; i++) {
                GraphNode node = queue.poll();
                if (node == null || visited.contains(node)) {
                    continue;
                }
                // hole node check as exit
                if ("<Hole>".equals(node.getNodeTypes().get(0))) {
                    return variableNames;
                }
                visited.add(node);
                // add variables
                variableNames.addAll(node.getVariables());
                // the order of following edges dose not count
                addQueueWithChild(queue, node);
            }
        }
        return variableNames;
    }

    private void addQueueWithChild(Queue<GraphNode> queue, GraphNode node) {
        for (GraphNode child : node.getChildren()) {
            if (!node.isDataEdge(child)) {
                queue.add(child);
            }
        }
    }
}
