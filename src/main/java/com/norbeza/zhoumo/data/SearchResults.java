/*
 * Tags each search-result section with one of three kinds for dispatch.
 */
package com.norbeza.zhoumo.data;

/**
 * 搜索结果的一段
 */
public interface SearchResults {
    enum SRItemType {
        wordnotice, activity, recommend
    }

    SRItemType getSRItemType();
}
