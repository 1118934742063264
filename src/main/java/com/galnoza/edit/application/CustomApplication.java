/*
 * Configures and starts the ad SDK once per process: onCreate builds a TTAdConfig and passes it,
 * with the application context, to TTAdSdk.init.
 */
package com.galnoza.edit.application;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs in Application.onCreate, before any activity is created, so screens that later
        // request ads find the SDK already initialised.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false) //使用TextureView控件播放视频
                .appName("APP测试媒体")
                .titleBarTheme(-1)
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
        TTAdSdk.init(getApplicationContext(), config);
    }
}
