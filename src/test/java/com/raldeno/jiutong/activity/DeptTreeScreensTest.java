/*
 * Checks two screens that build the user's department tree from one findUserDeptTree answer. One
 * shows the root name with its direct children, and each row opens a nested sub-list. The other
 * shows a single flat list that grows as nodes are expanded. serveTree stores a login and the tree
 * answer before each screen starts, and rows reads the visible labels.
 */
package com.raldeno.jiutong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Department-tree test screens: the user's department tree, as a nested list and as a tree list. */
public class DeptTreeScreensTest extends AppTestSupport {

    private static final String TREE = "/hy.mobile.rest.svc/user-svc/findUserDeptTree";

    /**
     * The served tree is root key 1 with children 2 and 4, and node 2 has child 3. This fixed
     * shape gives every expected label list in the tests below.
     */
    private static void serveTree() {
        saveLogin(false, "treeuser", "Test1234");
        serve(TREE, "{\"invokeStatus\":true,\"exception\":null,\"orgTree\":{\"name\":\"东营集团\",\"key\":\"1\",\"children\":["
                + "{\"name\":\"一车队\",\"key\":\"2\",\"deptNum\":null,\"children\":[{\"name\":\"一车队一组\",\"key\":\"3\",\"children\":[]}]},"
                + "{\"name\":\"二车队\",\"key\":\"4\",\"children\":[]}]}}");
    }

    /**
     * populateItems makes the shadow list build its child views, so getChildCount matches the
     * adapter's rows without a layout pass. Each row's text is read from its id_treenode_label
     * view.
     */
    private static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.id_treenode_label)).getText().toString());
        }
        return out;
    }

    @Test
    public void carTreesListsTheDepartmentsAndOpensASubTree() {
        serveTree();
        CarTreesActivity activity = start(CarTreesActivity.class, new Intent());
        waitForRequest(TREE);
        assertEquals("东营集团", ((TextView) activity.findViewById(R.id.tv)).getText().toString());
        ListView tree = activity.findViewById(R.id.id_tree);
        assertEquals(List.of("一车队", "二车队"), rows(tree));

        View first = tree.getChildAt(0);
        // The click goes to the row's label view, not the row, and it reveals the row's own lv
        // list holding that department's children.
        first.findViewById(R.id.id_treenode_label).performClick();
        ListView sub = first.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals(List.of("一车队一组"), rows(sub));
    }

    @Test
    public void treeListExpandsNodeByNode() {
        serveTree();
        TestActivity activity = start(TestActivity.class, new Intent());
        waitForRequest(TREE);
        ListView tree = activity.findViewById(R.id.id_tree);
        assertEquals(List.of("东营集团"), rows(tree));

        // Clicking the root at position 0 inserts its two children right after it. Clicking
        // position 1 then inserts 一车队's child before 二车队, so the flat list stays in depth-first
        // order.
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        assertEquals(List.of("东营集团", "一车队", "二车队"), rows(tree));
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        assertEquals(List.of("东营集团", "一车队", "一车队一组", "二车队"), rows(tree));
    }
}
