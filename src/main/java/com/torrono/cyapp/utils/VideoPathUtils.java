/*
 * Extracts a media or document file name from a path by regex. The loop keeps the last match, and
 * "" comes back when nothing matches.
 */
package com.torrono.cyapp.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPathUtils {


    /**
     * 获取文件名字
     *
     * @return 文件名字
     */
    public static String getFileName(String pathandname) {
        String fileName = "";
        String extensions = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";//文件后缀
        Pattern regex = Pattern.compile("[\\w]+[\\.](" + extensions + ")");
        Matcher matcher = regex.matcher(pathandname);
        // For example, "/a/b/clip_01.mp4" gives "clip_01.mp4".
        while (matcher.find()) {
            fileName = matcher.group();
        }
        return fileName;
    }
}
