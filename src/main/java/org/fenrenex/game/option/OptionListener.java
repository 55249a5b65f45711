package org.fenrenex.game.option;

/**
 * Hears of a change of an option's value.
 */
public interface OptionListener {

    void onOptionChanged();
}
