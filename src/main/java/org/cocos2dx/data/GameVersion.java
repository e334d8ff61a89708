/*
 * Serializable bean pairing a game type code with its version string; it has plain getters and
 * setters and needs no custom serialization logic.
 */
package org.cocos2dx.data;

import java.io.Serializable;

public class GameVersion implements Serializable {
    private int gameType;
    private String gameVersion;

    public int getGameType() {
        return gameType;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
