/*
 * Counts UI clicks in preferences through PrefsUtil and builds summary strings from them, joined
 * with "|", for reporting. Reset methods zero the same keys. There are three key families:
 * "log_<group>_<position>" for 10 groups × 2 positions, "log2_<group>" for groups 1 to 8, and four
 * account keys that recordAccountClick increments. Labels for groups 1–8 come from saved
 * "menu_<n>" names or from FishService.initResult's menu items, and buildLogSummary also saves the
 * current names.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.evravio.sdk.FishService;

public class LogReporter {

    /**
     * Each entry reads "label-group-position:count". Group 0 and group 9 have fixed labels. For
     * example, log_0_1=3 and log_9_0=2 give "浮标-0-1:3|广告-9-0:2".
     */
    public static String buildLogSummary(Boolean wantMenuName, Context context) {
        StringBuilder summary = new StringBuilder();
        int groupCount = 10;
        for (int group = 0; group < groupCount; group++) {
            for (int position = 0; position < 2; position++) {
                int count = PrefsUtil.getInt(context, "log_" + group + "_" + position);
                // Zero means no clicks, which is also the value resetLogCounters writes, so those
                // keys are left out.
                if (count == 0) {
                    continue;
                }
                if (group == 0) {
                    summary.append("浮标" + "-" + group + "-" + position + ":" + count + "|");
                } else if (group == 9) {
                    summary.append("广告" + "-" + group + "-" + position + ":" + count + "|");
                    // After a non-zero position in group 9 the inner loop ends. "log_9_1" is
                    // therefore reported only when "log_9_0" is zero.
                    break;
                } else {
                    // 优先使用保存的菜单名，没有则取当前初始化数据中的菜单名
                    if (wantMenuName) {
                        // A saved name takes priority and skips the initResult lookup for this
                        // entry.
                        String menuName = PrefsUtil.getString(context, "menu_" + group);
                        if (!TextUtils.isEmpty(menuName)) {
                            summary.append(menuName + "-" + group + "-" + position + ":" + count + "|");
                            continue;
                        }
                    }
                    // The size check keeps get(group - 1) in range. For example, with 3 menu
                    // items, a count in group 5 with no saved name is left out.
                    if (FishService.initResult != null && FishService.initResult.getMenuItems() != null
                            && group <= FishService.initResult.getMenuItems().size()) {
                        summary.append(FishService.initResult.getMenuItems().get(group - 1).getName()
                                + "-" + group + "-" + position + ":" + count + "|");
                    }
                }
            }
        }
        // Names are saved after the summary is built. This call labels groups with previously
        // saved names, and the next call uses the current ones, as menu_1 to menu_n.
        if (wantMenuName && FishService.initResult != null && FishService.initResult.getMenuItems() != null) {
            for (int group = 1; group < FishService.initResult.getMenuItems().size() + 1; group++) {
                PrefsUtil.putString(context, "menu_" + group, FishService.initResult.getMenuItems().get(group - 1).getName());
            }
        }
        // Removes the trailing "|". When every count is zero the result is "".
        if (summary.length() > 0) {
            summary.deleteCharAt(summary.length() - 1);
        }
        return summary.toString();
    }


    /**
     * Zeroes all 20 keys that buildLogSummary reads. Saved menu names are kept.
     */
    public static void resetLogCounters(Context context) {
        int groupCount = 10;
        for (int group = 0; group < groupCount; group++) {
            for (int position = 0; position < 2; position++) {
                PrefsUtil.putInt(context, "log_" + group + "_" + position, 0);
            }
        }
    }


    public static void recordAccountClick(Context context, int type) {
        String clickType = null;
        // Types 0 to 3 select one of the four keys that buildAccountMenuLog reads and
        // resetAccountLogs zeroes.
        switch (type) {
            case 0:
                clickType = "log_account_hot";
                break;
            case 1:
                clickType = "log_account_gift";
                break;
            case 2:
                clickType = "log_account_gonglue";
                break;
            case 3:
                clickType = "log_account_my";
                break;

            default:
                break;
        }

        int count = PrefsUtil.getInt(context, clickType);
        // The stored count goes up by one per call.
        count += 1;
        PrefsUtil.putInt(context, clickType, count);
        SdkLogger.logDebugTagged(clickType + ":" + count, "sendLog");
    }


    /**
     * Lists groups 1 to 8 as "group:count", skipping zeros. For example, log2_2=5 and log2_7=1
     * give "2:5|7:1".
     */
    public static String buildLog2Summary(Context context) {
        StringBuilder summary = new StringBuilder();
        int groupCount = 9;
        for (int group = 1; group < groupCount; group++) {
            int count = PrefsUtil.getInt(context, "log2_" + group);
            if (count == 0) {
                continue;
            }
            summary.append(group + ":" + count + "|");
        }

        if (summary.length() > 0) {
            summary.deleteCharAt(summary.length() - 1);
        }
        return summary.toString();
    }

    public static void resetLog2Counters(Context context) {

        int groupCount = 9;
        for (int group = 1; group < groupCount; group++) {
            // Covers the same groups 1 to 8 that buildLog2Summary reads.
            PrefsUtil.putInt(context, "log2_" + group, 0);

        }
    }


    /**
     * Entries follow a fixed order: hot, gift, gonglue, then my, each with its own label and only
     * when the count is above zero. For example, hot=2 and my=1 give "热点:2|账号:1".
     */
    public static String buildAccountMenuLog(Context context) {
        StringBuilder summary = new StringBuilder();
        int count = PrefsUtil.getInt(context, "log_account_hot");
        if (count > 0) {
            summary.append("热点" + ":" + count + "|");
        }

        count = PrefsUtil.getInt(context, "log_account_gift");

        if (count > 0) {
            summary.append("礼包" + ":" + count + "|");
        }

        count = PrefsUtil.getInt(context, "log_account_gonglue");

        if (count > 0) {
            summary.append("攻略" + ":" + count + "|");
        }

        count = PrefsUtil.getInt(context, "log_account_my");
        if (count > 0) {
            summary.append("账号" + ":" + count + "|");
        }
        if (summary.length() > 0) {
            summary.deleteCharAt(summary.length() - 1);
        }
        SdkLogger.logDebugTagged("getMenuLog:" + summary.toString(), "sendLog");
        return summary.toString();
    }


    public static void resetAccountLogs(Context context) {
        // Zeroes the four keys that recordAccountClick increments.
        PrefsUtil.putInt(context, "log_account_hot", 0);
        PrefsUtil.putInt(context, "log_account_gift", 0);
        PrefsUtil.putInt(context, "log_account_gonglue", 0);
        PrefsUtil.putInt(context, "log_account_my", 0);

    }
}
