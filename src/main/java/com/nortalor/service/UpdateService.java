/*
 * Version-check service for the update library: parses the server response into CheckVersionResp
 * and decides whether to show the update dialog. A null parse result, success false, or any
 * exception ends in a toast instead. On success, updateType chooses between staying silent and
 * showing a dialog whose bundle carries isForceUpdate, which UpdateDialogActivity reads when the
 * dialog is dismissed.
 */
package com.nortalor.service;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenliu.versionchecklib.core.AVersionService;
import com.nortalor.utils.StringUtils;

public class UpdateService extends AVersionService {

    @Override
    public void onResponses(AVersionService service, String response) {
        try{
            // Malformed JSON or a missing result object throws here or below and falls to the
            // catch, which shows a generic failure toast.
            CheckVersionResp checkVersionResp = JSON.parseObject(response, CheckVersionResp.class);
            if (null == checkVersionResp){
                //Toast显示
                Toast.makeText(service, "检测版本更新失败", Toast.LENGTH_LONG).show();
                return;
            }
            if (checkVersionResp.isSuccess()) {
                Bundle bundle = new Bundle();
                // A null updateType defaults to "1", so a response without it shows no dialog.
                String updateType = StringUtils.trimNull(checkVersionResp.getResult().getUpdateType(), "1");
                // 更新类型为1时不提示，为3时强制更新
                if (!"1".equals(updateType)){
                    // Any type other than "1" and "3" shows an optional dialog, because
                    // isForceUpdate is false.
                    bundle.putBoolean("isForceUpdate", "3".equals(updateType));
                    // A null download URL becomes "" and a null description falls back to a
                    // default upgrade message.
                    showVersionDialog(StringUtils.trimNull(checkVersionResp.getResult().getUrl(), ""),
                            "版本更新提示",
                            StringUtils.trimNull(checkVersionResp.getResult().getAppDesc(), "检测到有新版本，请升级！"),
                            bundle);
                }
            } else {
                //Toast显示
                Toast.makeText(service, StringUtils.trimNull(checkVersionResp.getMessage(), "检测版本更新失败"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){
            //Toast显示
            Toast.makeText(service, "检测版本更新失败.", Toast.LENGTH_LONG).show();
        }

    }
}
