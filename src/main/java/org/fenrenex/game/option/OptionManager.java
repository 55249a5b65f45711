package org.fenrenex.game.option;

/**
 * A game's source of options (its {@link OptionsFactory}), which also knows the options in force.
 */
public interface OptionManager extends OptionsFactory {

    /**
     * @return the current {@link GameOptions}
     */
    Object getOptions();
}
