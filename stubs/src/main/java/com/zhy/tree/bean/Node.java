// Stand-in for the unpublished tree-view helper com.zhy.tree (a blog sample, not on any Maven
// repository): one node of the tree that TreeListViewAdapter builds from the annotated beans.
package com.zhy.tree.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private int id;
    /**
     * Parent id; a node whose parent id matches no other node is a root.
     */
    private int pId;
    private String name;
    private boolean isExpand = false;
    /**
     * Icon resource for the expand/collapse state, -1 for none (leaves).
     */
    private int icon = -1;
    private List<Node> children = new ArrayList<Node>();
    private Node parent;

    public Node() {
    }

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    public boolean isParentExpand() {
        return parent == null || parent.isExpand();
    }

    /**
     * Depth in the tree: 0 for a root.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node also collapses everything below it.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }
}
