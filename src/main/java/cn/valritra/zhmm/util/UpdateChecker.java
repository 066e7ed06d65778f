/*
 * Shows an update dialog when the server's version code is higher than the installed one;
 * confirming starts UpdateService with the extras it reads. Otherwise it only shows an up-to-date
 * toast when isAlert is set.
 */
package cn.valritra.zhmm.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.valritra.zhmm.views.VersionDialog;

public class UpdateChecker {

    public static void checkUpdate(final Context context, final int newVersionCode
            , final String versionName, final String downloadUrl, boolean isAlert
            , String updatedInfo, int bgRid) {
        // Equal codes count as current, so no dialog appears.
        if (newVersionCode > VersionUtils.getVersionCode(context)) {
            VersionDialog customDialog = new VersionDialog(context, updatedInfo, bgRid);

            customDialog.setListener(new VersionDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    Intent updateIntent = new Intent(context, UpdateService.class);
                    // 传递参数
                    updateIntent.putExtra("Key_App_Name", "好物铺");
                    // For versionName 1.2 and code 12 this gives goodshop_main_1.2_12;
                    // UpdateService installs an existing file of that name instead of downloading
                    // again.
                    updateIntent.putExtra("Key_App_FileName", String
                            .format("goodshop_main_%s_%d", versionName,
                                    newVersionCode));
                    updateIntent.putExtra("Key_Down_Url", downloadUrl);
                    context.startService(updateIntent);
                }
            });
            customDialog.show();
        } else {
            if (isAlert) {
                Toast.makeText(context, "您已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
