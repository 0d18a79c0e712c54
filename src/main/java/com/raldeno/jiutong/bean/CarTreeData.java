/*
 * Models one node of the department tree, with children of the same type nested to any depth.
 * Because the class is Serializable, a node serializes together with its whole subtree.
 */
package com.raldeno.jiutong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 部门树节点（FINDUSERDEPTTREE 返回的 orgTree）：名称、编号、类型和下级部门。
 * 扁平化后的形式见 CarTreeText。
 */
public class CarTreeData implements Serializable {

    private String key;
    private String name;
    private String deptNum;
    private String deptType;
    /**
     * 下级部门，接口无下级时给空数组；这里默认空列表，调用方可直接取 size()
     */
    private ArrayList<CarTreeData> children = new ArrayList<CarTreeData>();

    public CarTreeData() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptNum() {
        return deptNum;
    }

    public void setDeptNum(String deptNum) {
        this.deptNum = deptNum;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public ArrayList<CarTreeData> getChildren() {
        return children;
    }

    /**
     * Replaces null with a new empty list, so children is never null after construction or after
     * this setter runs. A non-null list is kept by reference, not copied, so later changes to that
     * list show here.
     */
    public void setChildren(ArrayList<CarTreeData> children) {
        this.children = children == null ? new ArrayList<CarTreeData>() : children;
    }
}
