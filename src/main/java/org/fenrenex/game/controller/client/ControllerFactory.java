package org.fenrenex.game.controller.client;

import org.fenrenex.game.controller.Controller;

/**
 * Creates the controller of a seat.
 */
public interface ControllerFactory {

    Controller createController(ControllerContext context);
}
