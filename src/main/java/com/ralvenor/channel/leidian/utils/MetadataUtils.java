/*
 * Reads one application-level meta-data string from the app's own manifest through the package
 * manager, or gives null when the package or bundle is not found.
 */
package com.ralvenor.channel.leidian.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetadataUtils {
    /**
     * 读取 AndroidManifest.xml 中 application 下的 meta-data, 没有时返回 null
     */
    public static String getMetaInfo(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString also yields null for an entry stored under another type, such as a number.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
