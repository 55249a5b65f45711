/*
 * Decides for each seat whether a human or a robot plays, and builds that seat's player info,
 * robot, viewer or controller. isHuman drives getPlayer, and createViewer passes getPlayer's
 * result on, so a seat's name and robot flag come from one place. Robot names come from
 * getRobotName, which createRobot also uses. The human's name is whatever setPlayerName last
 * stored, and it is null until that is called.
 */
package org.fenrenex.game.runner;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.option.RobotOptions;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;

/**
 * Makes the seats of a GameRunner: seat 0 is the human's when there is a viewer factory, with a
 * controller from the human controller factory; robots from the register play the other seats.
 */
public class GameRunnerFactory {

    private final RobotOptions robotOptions;

    private final ViewerFactory<?> viewerFactory;

    private final RobotRegister<?> robotRegister;

    private final ControllerFactory controllerFactory;

    private String playerName;

    public GameRunnerFactory(RobotOptions robotOptions, ViewerFactory<?> viewerFactory, RobotRegister<?> robotRegister,
            ControllerFactory controllerFactory) {
        this.robotOptions = robotOptions;
        this.viewerFactory = viewerFactory;
        this.robotRegister = robotRegister;
        this.controllerFactory = controllerFactory;
    }

    public boolean isHuman(int seat) {
        // A null viewer factory makes every seat a robot seat, seat 0 included. With a factory,
        // seat 0 is human and seats 1, 2 and so on are robots.
        return seat == 0 && viewerFactory != null;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public PlayerInfo getPlayer(int seat) {
        if (isHuman(seat))
            return new PlayerInfo(seat, playerName, false);
        return new PlayerInfo(seat, getRobotName(seat), true);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Robot createRobot(GameModel<?, ?, ?> model, int seat) {
        // The raw cast drops the register's wildcard type, so the model is passed on without a
        // compile-time check against the register's model type.
        return ((RobotRegister) robotRegister).createRobot(getRobotName(seat), model, seat);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Viewer createViewer(GameModel<?, ?, ?> model, int seat) {
        // The viewer gets the same PlayerInfo as getPlayer. For seat 0 with a factory that is the
        // stored player name and false.
        return ((ViewerFactory) viewerFactory).createViewer(model, seat, getPlayer(seat));
    }

    public Controller createController(ControllerContext context) {
        return controllerFactory.createController(context);
    }

    private String getRobotName(int seat) {
        // Options are optional, and a seat they leave unnamed gets the register's default. For
        // example, options that name only seat 2 give seat 1 the default robot.
        String name = robotOptions == null ? null : robotOptions.getRobotName(seat);
        return name != null ? name : robotRegister.getDefaultRobotName();
    }
}
