package org.fenrenex.game.lifecycle;

/**
 * Hears the lifecycle transitions of a match.
 */
public interface StageController {

    void performTransition(StageTransition transition);
}
