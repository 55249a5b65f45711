package org.fenrenex.game.option;

/**
 * Which robot plays each seat.
 */
public interface RobotOptions {

    /**
     * @return the name of the robot playing the seat, or null for the default robot
     */
    String getRobotName(int seat);
}
