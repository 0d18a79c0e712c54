/*
 * Node record for the tree library: its annotations mark which field is the node id, which is the
 * parent key and which is the label.
 */
package com.raldeno.jiutong.bean;

import com.zhy.tree.bean.TreeNodeId;
import com.zhy.tree.bean.TreeNodeLabel;
import com.zhy.tree.bean.TreeNodePid;

public class TreeData {
    @TreeNodeId
    private int _id;
    @TreeNodePid
    private int parentKey;
    @TreeNodeLabel
    private String name;

    private long length;
    private String desc;

    public TreeData(int id, int parentKey, String name) {
        _id = id;
        this.parentKey = parentKey;
        this.name = name;
    }


}
