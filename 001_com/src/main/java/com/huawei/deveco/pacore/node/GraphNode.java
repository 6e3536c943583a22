/*
 * Node of a code graph, linked three ways: a previous/next chain with an extra next dig pointer,
 * parent/child edges whose type is kept per child in edgeTypeMap, and a control flow parent link.
 * Each node also carries type, token and variable lists. removeChild keeps both sides of an edge
 * consistent and marks the child removed. jumpToNextNode climbs control flow parents to find where
 * traversal continues. A node whose types include <Hole> reports that single token instead of its
 * own tokens.
 */
package com.huawei.deveco.pacore.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class GraphNode {
    private int id;
    private GraphNode previousNode;
    private GraphNode nextNode;
    private GraphNode nextDigNode;
    private List<String> nodeTypes;
    private List<String> nodeTokens;

    private List<GraphNode> parents;
    private List<GraphNode> children;
    private List<GraphNode> dataDependencyNodes;

    /**
     * Maps a child to its edge label; isDataEdge treats the label "d" as a data edge, and a child
     * with no entry counts as not a data edge.
     */
    private Map<GraphNode, String> edgeTypeMap;

    private boolean isControl;
    private GraphNode controlFlowParent;

    private List<String> variables;
    private List<String> originalVariables;

    private boolean isFunctionEntrance;
    private boolean isRemoved;

    public GraphNode() {
        this.id = -1;
        this.nodeTypes = new ArrayList<>();
        this.nodeTokens = new ArrayList<>();

        this.parents = new ArrayList<>();
        this.children = new ArrayList<>();
        this.dataDependencyNodes = new ArrayList<>();
        this.edgeTypeMap = new HashMap<>();

        this.isControl = false;
        this.controlFlowParent = null;

        this.variables = new ArrayList<>();
        this.originalVariables = new ArrayList<>();

        this.isFunctionEntrance = false;
        this.isRemoved = false;
    }

    /**
     * Copies id, flags and list contents but no links: parents, children, data dependencies and
     * edge types start empty, and the chain pointers and control flow parent stay null, so edges
     * must be added again to connect the copy.
     */
    public GraphNode(GraphNode copyNode) {
        this.id = copyNode.id;
        this.nodeTypes = new ArrayList<>(copyNode.nodeTypes);
        this.nodeTokens = new ArrayList<>(copyNode.nodeTokens);

        this.parents = new ArrayList<>();
        this.children = new ArrayList<>();
        this.dataDependencyNodes = new ArrayList<>();
        this.edgeTypeMap = new HashMap<>();

        this.isControl = copyNode.isControl;
        this.controlFlowParent = null;

        this.variables = new ArrayList<>(copyNode.variables);
        this.originalVariables = new ArrayList<>(copyNode.originalVariables);

        this.isFunctionEntrance = copyNode.isFunctionEntrance;
        this.isRemoved = copyNode.isRemoved;
    }

    public GraphNode getNextNode() {
        return this.nextNode;
    }

    public void setNextNode(GraphNode nextNode) {
        this.nextNode = nextNode;
    }

    public GraphNode getNextDigNode() {
        return this.nextDigNode;
    }

    public void setNextDigNode(GraphNode nextDigNode) {
        this.nextDigNode = nextDigNode;
    }

    public GraphNode getPreviousNode() {
        return this.previousNode;
    }

    public void setPreviousNode(GraphNode previousNode) {
        this.previousNode = previousNode;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNodeTypes(List<String> nodeTypes) {
        this.nodeTypes = nodeTypes;
    }

    public List<String> getNodeTypes() {
        return this.nodeTypes;
    }

    /**
     * Throws IndexOutOfBoundsException when nodeTypes is empty.
     */
    public String getFirstType() {
        return this.nodeTypes.get(0);
    }

    public void setNodeTokens(List<String> nodeTokens) {
        this.nodeTokens = nodeTokens;
    }

    /**
     * For a hole node this returns a new one-element list, so edits to it do not reach nodeTokens;
     * otherwise the live list is returned.
     */
    public List<String> getNodeTokens() {
        if (nodeTypes.contains("<Hole>")) {
            return new ArrayList<>(List.of("<Hole>"));
        }
        return this.nodeTokens;
    }

    public List<String> getOriginalNodeTokens() {
        return this.nodeTokens;
    }

    /**
     * Returns the live list, so callers that add or remove entries change this node's parents
     * directly; removeChild relies on that.
     */
    public List<GraphNode> getParents() {
        return parents;
    }

    public List<GraphNode> getChildren() {
        return this.children;
    }

    public List<GraphNode> getDataDependencyNodes() {
        return this.dataDependencyNodes;
    }

    public Map<GraphNode, String> getEdgeTypeMap() {
        return this.edgeTypeMap;
    }

    public boolean isControl() {
        return this.isControl;
    }

    public void setControl(boolean control) {
        isControl = control;
    }

    public GraphNode getControlFlowParent() {
        return this.controlFlowParent;
    }

    public void setControlFlowParent(GraphNode controlFlowParent) {
        this.controlFlowParent = controlFlowParent;
    }

    public List<String> getVariables() {
        return variables;
    }

    public List<String> getOriginalVariables() {
        return originalVariables;
    }

    public boolean isFunctionEntrance() {
        return this.isFunctionEntrance;
    }

    public void setFunctionEntrance(boolean functionEntrance) {
        isFunctionEntrance = functionEntrance;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    /**
     * Link lists are reported as sizes only, so printing a node never walks into its neighbours.
     */
    @Override
    public String toString() {
        List<String> list = new LinkedList<>();
        list.add("GraphNode: " + id);
        list.add("node types: " + nodeTypes);
        list.add("node tokens: " + nodeTokens);
        list.add("original variables: " + originalVariables);
        list.add("parents size: " + parents.size());
        list.add("children size: " + children.size());
        list.add("data dependency nodes size: " + dataDependencyNodes.size());
        list.add("isControl: " + isControl);
        return String.join(", ", list);
    }

    private String getEdgeType(GraphNode child) {
        return this.getEdgeTypeMap().get(child);
    }

    public boolean isDataEdge(GraphNode child) {
        String type = getEdgeType(child);
        return "d".equals(type);
    }

    /**
     * Removes the edge from both ends along with its type; List.remove drops only the first
     * occurrence. The child is flagged removed and loses its control flow parent even if other
     * parents remain.
     */
    public void removeChild(GraphNode child) {
        this.edgeTypeMap.remove(child);
        this.children.remove(child);
        child.getParents().remove(this);
        child.setRemoved(true);
        child.setControlFlowParent(null);
    }

    /**
     * Returns any child whose types include <OutControl>; when there are several, findAny does not
     * fix which one is returned.
     */
    public Optional<GraphNode> getControlChild() {
        return this.children.stream().filter(node -> node.getNodeTypes().contains("<OutControl>")).findAny();
    }

    /**
     * Returns the next dig node of the control flow parent, climbing up the
     * control flow parents while the node is its parent's next dig node.
     *
     * @param childNode node to start from
     * @return next dig node of the matching control flow parent
     */
    public static GraphNode jumpToNextNode(GraphNode childNode) {
        // A null control flow parent at any step throws NullPointerException. Example: if C's
        // parent is P and P's next dig node is C, the call moves up to P; if P's parent Q has next
        // dig node X, not P, then X is returned.
        GraphNode parentNode = childNode.getControlFlowParent();
        if (parentNode.getNextDigNode() == childNode) {
            return jumpToNextNode(parentNode);
        } else {
            return parentNode.getNextDigNode();
        }
    }
}
