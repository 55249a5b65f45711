package org.fenrenex.game.option;

/**
 * Makes a game's options.
 */
public interface OptionsFactory {

    /**
     * @return the {@link GameOptions} a player starts with
     */
    Object createDefaultOptions();

    /**
     * @return options of the game's options class, the class saved options must have
     */
    GameOptions createOptions();
}
