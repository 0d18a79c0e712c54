// Stand-in for the unpublished tree-view helper com.zhy.tree (a blog sample, not on any Maven
// repository): marks the bean field that holds the 节点显示文字; TreeListViewAdapter reads it by reflection.
package com.zhy.tree.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeLabel {
}
