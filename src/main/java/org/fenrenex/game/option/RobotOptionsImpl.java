package org.fenrenex.game.option;

import java.util.HashMap;
import java.util.Map;

/**
 * Robot names by seat; every seat starts with the default robot.
 */
public class RobotOptionsImpl implements RobotOptions {

    private final Map<Integer, String> robotNames = new HashMap<Integer, String>();

    @Override
    public synchronized String getRobotName(int seat) {
        return robotNames.get(seat);
    }
}
