/*
 * Builds object keys for uploads from a type prefix, today's date, eight random hex characters and
 * the file's extension. Each call is independent and keeps no state, so two calls in the same day
 * differ only by the random part.
 */
package cn.zendetor.lib.core.util.upload;

import cn.zendetor.lib.core.util.calendar.DateUtils;

import java.io.File;

public class KeyGenerator {

    /**
     * Sixteen digits, so an index drawn from [0, 16) always lands inside the array.
     */
    private static final char[] hexCode = "0123456789abcdef".toCharArray();

    public static String gen(UploadType uploadType, File file) {

        StringBuilder key = new StringBuilder();
        // For AVATAR and "me.png" the result looks like "avatar_yyyyMMdd3f9a0c7e.png", with the
        // date as eight digits and the dashes removed.
        key.append(uploadType.getPrefix()).append("_")
                .append(DateUtils.now("yyyy-MM-dd").replaceAll("-", ""));

        for (int i = 0; i < 8; i++) {
            key.append(hexCode[(int) (Math.random() * hexCode.length)]);
        }

        if (file != null) {
            String fileName = file.getName();
            // lastIndexOf keeps only the last part, so "a.tar.gz" gives ".gz" and ".hidden" gives
            // the whole name.
            int dotIndex = fileName.lastIndexOf(".");
            // Append the file extension, if the name has one
            if (dotIndex >= 0) {
                key.append(fileName.substring(dotIndex));
            }
        }
        return key.toString();
    }
}
