package org.fenrenex.game.controller;

import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.viewer.Viewer;

/**
 * Connects one seat's context (model, moves, events) to its viewer.
 */
public interface Controller {

    ControllerContext getControllerContext();

    Viewer getViewer();

    void dispose();
}
