/*
 * Dispatches each StageTransition to its own hook method, so a listener subclass overrides only
 * the transitions it cares about; the hooks are empty, so the rest are ignored.
 */
package org.fenrenex.game.lifecycle;

/**
 * Turns each lifecycle transition into a call of its own method, all of which do nothing here.
 */
public class LifecycleAdapter implements StageController {

    @Override
    public void performTransition(StageTransition transition) {
        // There is no default branch: a constant added to StageTransition without a case here
        // reaches no hook.
        switch (transition) {
        case MATCH_START:
            matchStarted();
            break;
        case GAME_START:
            gameStarted();
            break;
        case MOVE_START:
            moveStarted();
            break;
        case MOVE_END:
            moveEnded();
            break;
        // ROUND_END marks the end of one game and goes to gameEnded.
        case ROUND_END:
            gameEnded();
            break;
        case MATCH_END:
            matchEnded();
            break;
        case GAME_LOADED:
            gameLoaded();
            break;
        case MODEL_CHANGED:
            modelChanged();
            break;
        }
    }

    protected void matchStarted() {
    }

    protected void gameStarted() {
    }

    protected void moveStarted() {
    }

    protected void moveEnded() {
    }

    protected void gameEnded() {
    }

    protected void matchEnded() {
    }

    protected void gameLoaded() {
    }

    protected void modelChanged() {
    }
}
