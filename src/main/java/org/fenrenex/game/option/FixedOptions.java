package org.fenrenex.game.option;

/**
 * Marks an option manager that offers no choices: the game is always played with the same
 * options, so only the general settings can be edited.
 */
public interface FixedOptions extends OptionManager {
}
