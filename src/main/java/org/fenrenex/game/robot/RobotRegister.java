package org.fenrenex.game.robot;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.viewer.ViewerFactory;

/**
 * The robots of a game by name; the one registered as default plays where no other is named.
 */
public class RobotRegister<M> {

    private final Map<String, ViewerFactory<M>> factories = new LinkedHashMap<String, ViewerFactory<M>>();

    private String defaultRobotName;

    /**
     * @param name
     *            the robot's name, also its key
     * @param description
     *            unused here; may be null
     * @param isDefault
     *            whether the robot is the default one
     */
    public void registerRobotFactory(String name, String description, ViewerFactory<M> factory, boolean isDefault) {
        factories.put(name, factory);
        if (isDefault || defaultRobotName == null)
            defaultRobotName = name;
    }

    public String getDefaultRobotName() {
        return defaultRobotName;
    }

    /**
     * @param name
     *            a registered name, or null for the default robot
     */
    public Robot createRobot(String name, M model, int seat) {
        if (name == null || !factories.containsKey(name))
            name = defaultRobotName;
        return (Robot) factories.get(name).createViewer(model, seat, new PlayerInfo(seat, name, true));
    }
}
