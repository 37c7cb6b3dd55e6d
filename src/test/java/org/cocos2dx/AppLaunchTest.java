/*
 * Launches AppActivity through create, start and resume, then checks the wiring that other tests
 * lean on: the application object, its foreground state, the static activity and context fields,
 * and the GL view as the first content child.
 */
package org.cocos2dx;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    @Test
    public void launcherStartsAppActivityInMyApplication() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MyApplication);
        // True only because setup() resumes the activity, which lifts the resumed count to 1.
        assertTrue(((MyApplication) activity.getApplication()).isForeground());
        assertSame(activity, AppActivity.g_activity);
        assertSame(activity, AppActivity.g_currentContext);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getGLSurfaceView(), content.getChildAt(0));
    }
}
