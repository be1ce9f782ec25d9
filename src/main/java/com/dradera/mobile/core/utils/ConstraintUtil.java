/*
 * Resolves one selected item per parent group under exclusion constraints, then marks each item
 * visible, hidden or selected. init stores the groups and a constraint map from item id to the ids
 * it conflicts with, maps every item to its parent, builds the default selection, and runs
 * checkAllItem. checkCurSelectItem walks the selection in order: it swaps an excluded pick for the
 * first allowed sibling, or moves it to index 1 and retries when none exists. It then applies
 * union constraints, which are comma-joined id sets that together exclude more ids, at most once.
 * After a successful check, getRefreshData returns the per-parent item lists with their types set.
 */
package com.dradera.mobile.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 约束计算工具类
 */
public class ConstraintUtil {

    /**
     * At its 100th call within one check, checkCurSelectItem stops recursing, restores the last
     * successful selection order and reports failure.
     */
    private static final int MAX_ERROR = 100;
    /**
     * An item with no allowed sibling is moved here, e.g. [a, b, c] with c stuck becomes [a, c,
     * b], so c is resolved earlier on the retry.
     */
    private static final int DEFAULT_INSERT_INDEX = 1;
    private List<Parent> mParentList;
    /**
     * Cleared at the start of every check; every id in it hides all items of its group.
     */
    private List<String> mCurDelChildID;
    private HashMap<String, List<String>> mConstraintItem;
    /**
     * Keys are comma-separated parts, each either a plain id or "prefix:min-max"; the value lists
     * the ids excluded when every part matches.
     */
    private HashMap<String, List<String>> mUnionConstraintItem;
    /**
     * One id per group; list order is priority, since earlier picks constrain later ones.
     */
    private List<String> mCurSelectChildID;
    private HashMap<String, String> mCurSelectItem;
    /**
     * Ids excluded by the picks made so far in the current pass, plus any union constraints it was
     * seeded with.
     */
    private List<String> mCurConstrainItem;
    /**
     * Parent id to a copy of its child list; the Item objects are shared with Parent.childList, so
     * types set here show in both.
     */
    private HashMap<String, List<Item>> mAllItem;
    /**
     * Selected ids in group and child order from the last successful check; used as the fallback
     * when the retry limit is hit.
     */
    private List<String> mCurSelectSortID;
    /**
     * Item id to parent id; with duplicate ids across groups, the last group wins.
     */
    private HashMap<String, String> mAllItemId;
    /**
     * Counts checkCurSelectItem calls within one checkAllItem; checkAllItem resets it.
     */
    private int count = 0;
    private boolean isCheckOK = false;

    /**
     * This overload keeps any union constraint map set by an earlier init call.
     */
    public void init(List<Parent> mParentList, HashMap<String, List<String>> mConstraintItem, List<String> mSelectList) {
        this.mParentList = mParentList;
        this.mConstraintItem = mConstraintItem;
        initAllItemId();
        initDefaultSelect(mSelectList);
        isCheckOK = checkAllItem();
    }

    public void init(List<Parent> mParentList, HashMap<String, List<String>> mConstraintItem,
                     HashMap<String, List<String>> unionConstraintItem, List<String> mSelectList) {
        this.mParentList = mParentList;
        this.mConstraintItem = mConstraintItem;
        this.mUnionConstraintItem = unionConstraintItem;
        initAllItemId();
        initDefaultSelect(mSelectList);
        isCheckOK = checkAllItem();
    }

    /**
     * 改变项目
     *
     * @param oldChildID
     * @param newChildID
     */
    public void changeChildItem(String oldChildID, String newChildID) {
        // Putting the new id first gives it priority, so later picks that conflict with it are the
        // ones swapped out.
        mCurSelectChildID.remove(oldChildID);
        mCurSelectChildID.add(0, newChildID);
        // Rebuilds the selection list from the current one, giving any group left without a pick
        // its first child.
        initDefaultSelect(mCurSelectChildID);
        isCheckOK = checkAllItem();
    }

    public List<String> getSelectSortId() {
        return mCurSelectSortID;
    }

    /**
     * 全部item
     *
     * @return
     */
    public boolean checkAllItem() {
        count = 0;
        boolean result = false;
        if (null == mCurDelChildID) {
            mCurDelChildID = new ArrayList<>();
        }
        mCurDelChildID.clear();
        // On failure nothing is re-marked, and isCheckOK becomes false.
        if (checkCurSelectItem(null, false)) {
            mCurSelectSortID = new ArrayList<>();
            for (Parent parent : mParentList) {
                for (Item item : parent.childList) {
                    item.type = TYPE.VISIBLE;
                    // The selected check comes after the hidden one, so an item that is both
                    // constrained and selected ends up SELECED.
                    if (mCurConstrainItem.contains(item.id)) {
                        item.type = TYPE.HIDE;
                    }
                    if (mCurSelectChildID.contains(item.id)) {
                        item.type = TYPE.SELECED;
                        mCurSelectSortID.add(item.id);
                    }
                }
                // Every check replaces each group's list in mAllItem with a fresh copy.
                List<Item> itemList = new ArrayList<>();
                itemList.addAll(parent.childList);
                mAllItem.put(parent.id, itemList);
            }

            if (null != mCurDelChildID) {
                for (String childID : mCurDelChildID) {
                    String parentID = getParentIdByItemId(childID);
                    List<Item> itemList = mAllItem.get(parentID);
                    if (itemList != null) {
                        for (Item item : itemList) {
                            item.type = TYPE.HIDE;
                        }
                    }
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * A plain part matches when that id is selected. A "c:1-5" part matches when some constrained
     * id such as "c:3" has the same prefix and a number from 1 to 5; matched parts join a copy of
     * the selection, so containsAll passes only when every part matched. For example, key
     * "a,c:1-5" with a selected and "c:3" constrained adds that key's list.
     */
    private List<String> checkUnionConstraint() {
        List<String> unionConstraint = new ArrayList<>();
        Set<String> stringSet = mUnionConstraintItem.keySet();
        Iterator<String> iterator = stringSet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<String> splitKeys = Arrays.asList(key.split(","));
            List<String> tmpSelectedIds = new ArrayList<>(mCurSelectChildID);
            if (key.contains(":")) {
                for (String cKey : splitKeys) {
                    if (cKey.contains(":")) {
                        for (String constrainedId : mCurConstrainItem) {
                            if (constrainedId.contains(":")) {
                                if (TextUtils.equals(cKey.substring(0, cKey.indexOf(":")),
                                        constrainedId.substring(0, constrainedId.indexOf(":")))) {
                                    try {
                                        String cNums = cKey.substring(cKey.indexOf(":") + 1);
                                        String sNums = constrainedId.substring(constrainedId.indexOf(":") + 1);
                                        // With no dash, any number from 0 up matches; a part that
                                        // fails to parse just stays unmatched.
                                        int min = 0, max = Integer.MAX_VALUE;
                                        if (cNums.contains("-")) {
                                            min = Integer.valueOf(cNums.substring(0, cNums.indexOf("-")));
                                            max = Integer.valueOf(cNums.substring(cNums.indexOf("-") + 1));
                                        }
                                        int sNum = Integer.valueOf(sNums);
                                        if (sNum >= min && sNum <= max) {
                                            tmpSelectedIds.add(cKey);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (tmpSelectedIds.containsAll(splitKeys)) {
                unionConstraint.addAll(mUnionConstraintItem.get(key));
            }
        }
        // Returns null rather than an empty list, which the caller takes as no union constraint
        // applying.
        if (unionConstraint.isEmpty()) {
            unionConstraint = null;
        }
        return unionConstraint;
    }

    /**
     * 得到刷新的view
     *
     * @return
     */
    public HashMap<String, List<Item>> getRefreshData() {
        // Null after a failed check, so callers must not reuse stale item types.
        return isCheckOK ? mAllItem : null;
    }

    /**
     * Returns true when every pick is allowed. An empty selection or hitting the retry limit
     * returns false. isEnd marks the pass that already carries union constraints.
     */
    private boolean checkCurSelectItem(List<String> unionConstrainItems, boolean isEnd) {
        count++;
        YLog.i(this, "initCurSelectItem count=" + count);
        boolean result = false;
        if (count == MAX_ERROR) {
            if (null != mCurSelectSortID) {
                mCurSelectChildID.clear();
                mCurSelectChildID.addAll(mCurSelectSortID);
            }
        } else {
            if (null == mCurSelectItem) {
                mCurSelectItem = new HashMap<>();
            }
            if (mCurConstrainItem == null) {
                mCurConstrainItem = new ArrayList<>();
            }
            mCurConstrainItem.clear();
            // Both are rebuilt from scratch on every pass, including recursive retries.
            mCurSelectItem.clear();
            if (unionConstrainItems != null && !unionConstrainItems.isEmpty()) {
                mCurConstrainItem.addAll(unionConstrainItems);
            }
            if (null != mCurSelectChildID && mCurSelectChildID.size() > 0) {
                List<String> tmpList = new ArrayList<>();
                tmpList.addAll(mCurSelectChildID);
                int i = 0;
                for (String childID : tmpList) {
                    // The post-increment passes the picks before the current one; after it, i - 1
                    // is the current index in both lists.
                    if (!itemCanSelect(childID, mCurConstrainItem, tmpList.subList(0, i++))) {
                        String nChildID = hasChildCanSelect(mCurConstrainItem, childID, tmpList.subList(0, i - 1));
                        if (null == nChildID) {
                            mCurSelectChildID.remove(childID);
                            mCurSelectChildID.add(Math.min(DEFAULT_INSERT_INDEX, mCurSelectChildID.size()), childID);
                            // The restart drops union constraints and starts again from the
                            // reordered list.
                            return checkCurSelectItem(null, false);
                        } else {
                            // The replacement is written at the same position in both lists, so
                            // later iterations see it as already picked.
                            mCurSelectChildID.set(i - 1, nChildID);
                            tmpList.set(i - 1, nChildID);
                            mCurSelectItem.put(getParentIdByItemId(nChildID), nChildID);
                            if (mConstraintItem != null && mConstraintItem.get(nChildID) != null) {
                                mCurConstrainItem.addAll(mConstraintItem.get(nChildID));
                            }
                        }
                    } else {
                        mCurSelectItem.put(getParentIdByItemId(childID), childID);
                        if (mConstraintItem != null && mConstraintItem.get(childID) != null) {
                            mCurConstrainItem.addAll(mConstraintItem.get(childID));
                        }
                    }
                }
                YLog.i(this, "success");
                // Union constraints are applied at most once: the re-run gets isEnd true, so it
                // never checks them again.
                if (!isEnd && mUnionConstraintItem != null && !mUnionConstraintItem.isEmpty()) {
                    List<String> newUnionConstraints = checkUnionConstraint();
                    if (newUnionConstraints != null) {
                        return checkCurSelectItem(newUnionConstraints, true);
                    }
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the first sibling, in group order, that is allowed; the failing id is one of its own
     * siblings, so it is tried again and rejected. Returns null when no sibling is allowed.
     */
    public String hasChildCanSelect(List<String> mConstraintList, String childID, List<String> beforeSelectItem) {
        String id = null;
        List<Item> brotherItemList = getBrotherItemList(childID);
        for (Item item : brotherItemList) {
            if (itemCanSelect(item.id, mConstraintList, beforeSelectItem)) {
                id = item.id;
                break;
            }
        }
        return id;
    }

    public List<Item> getBrotherItemList(String childID) {
        String pId = getParentIdByItemId(childID);
        return mAllItem != null ? mAllItem.get(pId) : null;
    }

    /**
     * 获取默认选中的项目
     */
    public void initDefaultSelect(List<String> mSelectList) {
        // A new list is built on every call, so a caller's list is never modified here.
        mCurSelectChildID = new ArrayList<>();
        // When the list has one entry per group it is taken as is, without checking that each
        // group is covered.
        if (null != mSelectList && mSelectList.size() == mParentList.size()) {
            mCurSelectChildID.addAll(mSelectList);
        } else {
            List<Parent> tmpParentList = new ArrayList<>();
            List<String> tmpParentSelectList = new ArrayList<>();
            tmpParentList.addAll(mParentList);
            if (null != mSelectList) {
                mCurSelectChildID.addAll(mSelectList);
                for (String childID : mSelectList) {
                    tmpParentSelectList.add(getParentIdByItemId(childID));
                }
            }
            for (Parent tmp : tmpParentList) {
                // Groups without a pick get their first child; groups with no children are
                // skipped.
                if (!tmpParentSelectList.contains(tmp.id) && tmp.childList != null && tmp.childList.size() > 0) {
                    mCurSelectChildID.add(tmp.childList.get(0).id);
                }
            }
        }
    }

    private boolean itemCanSelect(String id, List<String> mConstraintList, List<String> beforeSelectItem) {
        if (mConstraintList != null) {
            // 这个ID会被约束 因为可能包含所以要特殊处理
            if (id.contains(":")) {
                // "c:3" is checked under its prefix "c", so exclusions and the constraint map are
                // keyed by prefix.
                id = id.substring(0, id.indexOf(":"));
            }
            if (mConstraintList.contains(id)) {
                return false;
            } else {
                if (null != beforeSelectItem) {
                    for (String selected : beforeSelectItem) {
                        // An item is also blocked when its own constraint list names an earlier
                        // pick, which makes conflicts work in both directions.
                        if (mConstraintItem != null
                                && mConstraintItem.get(id) != null
                                && mConstraintItem.get(id).contains(selected)) {
                            return false;
                        }
                    }
                } else {
                    return true;
                }
            }
        }
        // A null constraint list allows any id.
        return true;
    }

    private void initAllItemId() {
        mAllItem = new HashMap<>();
        mAllItemId = new HashMap<>();
        for (Parent parent : mParentList) {
            String parentId = parent.id;
            List<Item> itemList = new ArrayList<>();
            itemList.addAll(parent.childList);
            for (Item item : itemList) {
                mAllItemId.put(item.id, parentId);
            }
            mAllItem.put(parentId, itemList);
        }
    }

    private String getParentIdByItemId(String id) {
        // Returns null for an id that appears in no group.
        return mAllItemId.get(id);
    }

    public enum TYPE {
        VISIBLE, HIDE, SELECED
    }

    /**
     * An inner, non-static class, so instances need an enclosing ConstraintUtil, e.g. util.new
     * Parent().
     */
    public class Parent {
        public String id;
        public List<Item> childList;
    }

    public class Item {
        /**
         * Overwritten on every successful check.
         */
        public TYPE type = TYPE.VISIBLE;
        public String id;
    }
}
