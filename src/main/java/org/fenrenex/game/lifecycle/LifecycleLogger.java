package org.fenrenex.game.lifecycle;

/**
 * Writes every lifecycle transition as a line of text under a tag.
 */
public abstract class LifecycleLogger implements StageController {

    private final String tag;

    public LifecycleLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void performTransition(StageTransition transition) {
        log(tag + ": " + transition);
    }

    protected abstract void log(String s);
}
