/*
 * Holds one deferred service call: an action code (1 sets the game version, 2 reports launch
 * complete) and its string arguments, replayed in queue order.
 */
package org.cocos2dx.data;

public class BinderAction {
    public static final int ACTION_SET_GAME_VERSION = 1;
    public static final int ACTION_GAME_LAUNCH_COMPLETE = 2;

    private int action;
    private String[] params;

    public int getAction() {
        return action;
    }

    public String[] getParams() {
        return params;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
