package org.fenrenex.game;

import java.io.Serializable;

/**
 * The player in a seat: id, display name and whether a robot plays it.
 */
public class PlayerInfo implements Serializable {

    private static final long serialVersionUID = 2803217468153066141L;

    private final long id;

    private final String name;

    private final boolean robot;

    public PlayerInfo(long id, String name, boolean robot) {
        this.id = id;
        this.name = name;
        this.robot = robot;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PlayerInfo[" + id + "," + name + (robot ? ",robot]" : "]");
    }
}
