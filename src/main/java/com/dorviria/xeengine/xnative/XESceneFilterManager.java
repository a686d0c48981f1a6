/*
 * Thin wrapper that, through native calls, loads a scene file under an id the caller chooses and
 * later unloads it by that same id.
 */
package com.dorviria.xeengine.xnative;

public class XESceneFilterManager {

    public XESceneFilterManager() {
    }

    /**
     * The uniqueId given here is the key that unloadScene expects later.
     */
    public void loadScene(String fullPath, String uniqueId) {
        this.nativeLoadSceneWithId(fullPath, uniqueId);
    }

    public void unloadScene(String uniqueId) {
        this.nativeUnloadScene(uniqueId);
    }

    /*******************************************************************************************************************
     *  native interface
     *******************************************************************************************************************/
    private native void nativeLoadSceneWithId(String fullPath, String uniqueId);

    private native void nativeUnloadScene(String uniqueId);
}
