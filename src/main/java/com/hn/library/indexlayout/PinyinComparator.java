/*
 * Sorts wrapped entities by their index field, with null read as empty and outer spaces trimmed,
 * comparing the pinyin of one character at a time. compareIndexName advances while both sides give
 * the same non-empty syllable, then orders by String.compareTo on the first pair that differs.
 */
package com.hn.library.indexlayout;

import android.support.annotation.NonNull;

import java.util.Comparator;

/**
 * Desc:根据拼音做comparator
 * <p>
 * 去掉首尾空格后，逐个字符按拼音比较；
 * 前面字符都相同时，较短的字符串排在前面
 */
class PinyinComparator<T extends IndexableEntity> implements Comparator<EntityWrapper<T>> {

    @Override
    public int compare(EntityWrapper<T> left, EntityWrapper<T> right) {
        String leftField = left.getIndexByField();
        String rightField = right.getIndexByField();
        String leftStr = leftField == null ? "" : leftField;//获取到作为参照物的字段
        String rightStr = rightField == null ? "" : rightField;

        //比较
        return compareIndexName(leftStr.trim(), rightStr.trim());
    }

    /**
     * Example: left has 2 characters, right has 3 and the first two syllables match, so i reaches
     * 2, left gives "" and right a syllable, and left sorts first; two equal names both give ""
     * and return 0.
     */
    private int compareIndexName(String leftIndexName, String rightIndexName) {
        boolean keepComparing = true;//是否继续比较
        int i = 0;//字符位置
        while (keepComparing) {
            String leftLetter = getWord(leftIndexName, i);
            String rightLetter = getWord(rightIndexName, i);

            if (leftLetter.equals(rightLetter) && !leftLetter.equals("")) {
                i++;
            } else {
                keepComparing = false;
            }
        }

        String leftLetter = getWord(leftIndexName, i);
        String rightLetter = getWord(rightIndexName, i);

        return leftLetter.compareTo(rightLetter);
    }

    /**
     * When the whole name matches PinyinUtil.matchingPolyphone, the character is taken from
     * getPolyphoneRealHanzi instead of from the name itself.
     */
    @NonNull
    private String getWord(String indexName, int i) {
        boolean pastEnd = indexName.length() < (i + 1);//说明已经比较过了全部的长度，意味着此相等,return ""
        if (pastEnd) {
            //返回"",说明两者相等
            return "";
        } else if (PinyinUtil.matchingPolyphone(indexName)) {
            return PinyinUtil.getPinYin(PinyinUtil.getPolyphoneRealHanzi(indexName).substring(i, i + 1));
        } else {
            return PinyinUtil.getPinYin(indexName.substring(i, i + 1));
        }
    }
}
