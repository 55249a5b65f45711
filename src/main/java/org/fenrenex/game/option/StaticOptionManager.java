package org.fenrenex.game.option;

/**
 * Hands out the one set of options it was built with, as defaults, as the current options and as
 * the pattern of the options class.
 */
public class StaticOptionManager implements FixedOptions {

    private final GameOptions options;

    public StaticOptionManager(GameOptions options) {
        this.options = options;
    }

    @Override
    public GameOptions createDefaultOptions() {
        return options;
    }

    @Override
    public GameOptions createOptions() {
        return options;
    }

    @Override
    public GameOptions getOptions() {
        return options;
    }
}
