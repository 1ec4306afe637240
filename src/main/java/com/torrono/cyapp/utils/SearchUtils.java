/*
 * Keeps search history as one preference string joined by "###" and reads it back by splitting on
 * that separator.
 */
package com.torrono.cyapp.utils;

import cn.zendetor.lib.core.util.storage.AppPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchUtils {


    public static final String searchHis = "search_his";


    /**
     * 添加搜索历史
     */
    public static void add(String keyword) {
        List<String> list = get();
        StringBuilder result = new StringBuilder();
        for (String str : list) {
            // A keyword already present leaves the history unchanged, so entries keep first-use
            // order and a new one is appended last.
            if (str.equals(keyword)) return;
            result.append(str).append("###");
        }
        result.append(keyword);
        AppPreference.putString(searchHis, result.toString());
    }


    /**
     * 获取搜索历史
     */
    public static List<String> get() {
        String str = AppPreference.getString(searchHis);
        // This check is needed because splitting an empty string would give a list holding one
        // blank entry.
        if (!"".equals(str)) {
            String[] strings = str.split("###");
            return new ArrayList<>(Arrays.asList(strings));
        }
        return new ArrayList<>();
    }

    /**
     * 清空搜索历史
     */
    public static void clear() {
        AppPreference.putString(searchHis, "");
    }
}
