package org.cocos2dx.lua;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    // Name of the SharedPreferences file that keeps the local settings (the night push window).
    public static final String LOCAL_CONFIG = "LOCAL_CONFIG";

    // The running activity and its context, for the helpers that the game's scripts call statically.
    public static AppActivity g_activity;
    public static Context g_currentContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call first; the statics are set only after it, so
        // g_activity's GL view already exists when scripts read it.
        super.onCreate(savedInstanceState);
        g_activity = this;
        g_currentContext = this;
    }
}
