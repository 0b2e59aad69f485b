/*
 * Holds one row of a two-level tree list, where a row with no parent is a unit row and a row below
 * it is a question row, each carrying its own data bean. Depth and visibility are worked out from
 * the parent chain on each call rather than stored. setParent does not add this node to the
 * parent's children list, so linking both sides is left to the caller.
 */
package com.zalrino.sunnytask.tree;

import com.zalrino.sunnytask.info.TreeBean;
import com.zalrino.sunnytask.info.UnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点: level 0 units, deeper rows their questions. The level follows from the parent.
 */
public class Node {
    private int id;
    /** 根节点的pId为0 */
    private int pId;
    private String name;
    /**
     * New nodes start collapsed, so only root rows are shown until one is expanded.
     */
    private boolean isExpand = false;
    /** 展开/收起图标 (drawable id), 0 for none */
    private int icon;
    private List<Node> children = new ArrayList<Node>();
    private Node parent;
    /** 单元行的数据 (its TreeBean) */
    private TreeBean unitInfoBean;
    /** 题目行的数据 */
    private UnitBean.QuestionBean questionInfo;

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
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
        return children.isEmpty();
    }

    /** 父节点是否展开: a root is always shown. */
    public boolean isParentExpand() {
        // Only the direct parent is checked. This is enough because collapsing a node also
        // collapses everything below it.
        return parent == null || parent.isExpand();
    }

    public int getLevel() {
        // Walks up the parent chain on each call. For example, a root returns 0, its child 1 and a
        // grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** 收起时子节点一并收起 */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Expanding leaves the children as they are, but collapsing recurses. A node opened again
        // therefore shows its children collapsed.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public TreeBean getUnitInfoBean() {
        return unitInfoBean;
    }

    public void setUnitInfoBean(TreeBean unitInfoBean) {
        this.unitInfoBean = unitInfoBean;
    }

    public UnitBean.QuestionBean getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(UnitBean.QuestionBean questionInfo) {
        this.questionInfo = questionInfo;
    }
}
