/*
 * Initializes TalkingDataGA analytics when the application process starts, before any activity is
 * created.
 */
package com.pl.xxrbxs;

import android.app.Application;

import com.tendcloud.tenddata.TalkingDataGA;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化数据统计
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "好游快爆");
    }
}
