/*
 * Three integer game-type codes, 0, 1 and 2, kept as constants.
 */
package org.cocos2dx.data;

public class GameType {
    public static final int TYPE_TASK = 0;
    public static final int TYPE_POETRY = 1;
    public static final int TYPE_LEGEND = 2;
}
