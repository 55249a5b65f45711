/*
 * Factory that gives each controller context its own human-player controller for this game.
 */
package org.fenrenex.games.card.crazy8s.human;

import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.ControllerFactory;

public class Crazy8sHumanControllerFactory implements ControllerFactory {

    @Override
    public Controller createController(ControllerContext context) {
        return new Crazy8sHumanController(context);
    }

}
