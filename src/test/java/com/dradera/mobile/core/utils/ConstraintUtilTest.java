/*
 * Checks ConstraintUtil, which picks one item per parent group and marks items HIDE, VISIBLE or
 * SELECED from maps in which one item id constrains others. The helpers build the groups and maps
 * from short text specs, and types() reads the marks back through getRefreshData. Null refresh
 * data marks a set of picks that could not be resolved.
 */
package com.dradera.mobile.core.utils;

import com.dradera.mobile.core.utils.ConstraintUtil.TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConstraintUtilTest {
    private final ConstraintUtil util = new ConstraintUtil();

    // "P1:a1,a2" = parent P1 of a1, a2; "a1>b1,b2" = a1 constrains b1, b2
    private List<ConstraintUtil.Parent> parents(String... specs) {
        List<ConstraintUtil.Parent> out = new ArrayList<>();
        for (String s : specs) {
            // Parent and Item are inner classes, so each one is created through the util instance.
            ConstraintUtil.Parent p = util.new Parent();
            p.id = s.split(":")[0];
            p.childList = new ArrayList<>();
            for (String id : s.split(":")[1].split(",")) {
                ConstraintUtil.Item item = util.new Item();
                item.id = id;
                p.childList.add(item);
            }
            out.add(p);
        }
        return out;
    }

    private static HashMap<String, List<String>> map(String... pairs) {
        HashMap<String, List<String>> m = new HashMap<>();
        // Each "key>v1,v2" pair maps the key to its list, and a later pair with the same key
        // replaces the earlier one.
        for (String s : pairs) m.put(s.split(">")[0], asList(s.split(">")[1].split(",")));
        return m;
    }

    private List<TYPE> types(String parent) {
        List<TYPE> out = new ArrayList<>();
        for (ConstraintUtil.Item i : util.getRefreshData().get(parent)) out.add(i.type);
        return out;
    }

    @Test
    public void defaultSelectionReplacesBlockedPicksBySiblings() {
        List<ConstraintUtil.Parent> p = parents("P1:a1,a2", "P2:b1,b2", "P3:c1,c2");
        util.init(p, map("a1>b1", "c1>a1"), null);
        // With no initial picks, each group takes its first item. a1 hides b1, so the sibling b2
        // is picked. c1 would block the picked a1, so c2 is picked, but c1 stays VISIBLE rather
        // than hidden.
        assertEquals(asList("a1", "b2", "c2"), util.getSelectSortId());
        assertEquals(asList(TYPE.HIDE, TYPE.SELECED), types("P2"));
        assertEquals(asList(TYPE.VISIBLE, TYPE.SELECED), types("P3"));

        // Starting from a2 nothing is blocked, so b1 and c1, the first items, stay picked.
        util.init(p, map("a1>b1", "c1>a1"), new ArrayList<>(asList("a2")));
        assertEquals(asList("a2", "b1", "c1"), util.getSelectSortId());

        // c1 is checked against the sibling b2 that replaced b1, not against b1
        util.init(p, map("a1>b1", "c1>b2"), null);
        assertEquals(asList("a1", "b2", "c2"), util.getSelectSortId());
    }

    @Test
    public void unionConstraintsApplyWhenAllTheirPartsMatch() {
        List<ConstraintUtil.Parent> p = parents("P1:a1,a2", "P2:b1,b2", "P3:c1,c2");
        // The four-argument init adds union constraints: a1 and b2 together hide c1, so c2 is
        // picked. Changing a1 to a2 breaks the union, so c1 shows again while c2 stays picked.
        util.init(p, map("a1>b1"), map("a1,b2>c1"), null);
        assertEquals(asList("a1", "b2", "c2"), util.getSelectSortId());
        assertEquals(asList(TYPE.HIDE, TYPE.SELECED), types("P3"));
        util.changeChildItem("a1", "a2");
        assertEquals(asList("a2", "b2", "c2"), util.getSelectSortId());
        assertEquals(asList(TYPE.VISIBLE, TYPE.SELECED), types("P3"));
    }

    @Test
    public void unionConstraintBlockingTheOnlyPickFails() {
        // Blocking both items of the only group leaves nothing to pick, so no refresh data is
        // produced.
        util.init(parents("P1:a1,a2"), map(), map("a1>a1,a2"), null);
        assertNull(util.getRefreshData());
    }

    @Test
    public void unresolvableChangeFailsAndGivesNoRefreshData() {
        // Switching to a2 would hide b1, the only item in P2. The change fails, the refresh data
        // becomes null and the old picks stay.
        util.init(parents("P1:a1,a2", "P2:b1"), map("a2>b1"), null);
        assertNotNull(util.getRefreshData());
        util.changeChildItem("a1", "a2");
        assertNull(util.getRefreshData());
        assertEquals(asList("a1", "b1"), util.getSelectSortId());
    }
}
