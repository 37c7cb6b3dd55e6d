/*
 * Tracks whether any of the app's activities is in the foreground by counting resumes minus
 * pauses. The application registers itself for activity lifecycle callbacks when it is created,
 * and isForeground reads the counter; the other callbacks are left empty.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    // How many of the app's activities are resumed now.
    private int mResumedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the counter never moves and isForeground stays false.
        registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        // A count rather than a flag, so with two resumed activities both must pause before this
        // reads false.
        return mResumedActivities > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedActivities++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mResumedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
