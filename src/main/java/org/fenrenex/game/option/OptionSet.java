package org.fenrenex.game.option;

/**
 * The options that an editor shows, in order.
 */
public interface OptionSet {

    Iterable<Option> getOptions();
}
