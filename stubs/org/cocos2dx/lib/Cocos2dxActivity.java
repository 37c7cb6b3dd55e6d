/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which no package registry serves.
 * It only shows a Cocos2dxGLSurfaceView as its content; the engine itself (renderer, Lua
 * runtime, Java bridge) is not rebuilt here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
