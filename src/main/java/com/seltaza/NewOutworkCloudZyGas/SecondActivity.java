package com.seltaza.NewOutworkCloudZyGas;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * 网页扫码界面：与扫码插件同一扫描器，结果以 result_string 返回
 */
public class SecondActivity extends CaptureActivity {
}
