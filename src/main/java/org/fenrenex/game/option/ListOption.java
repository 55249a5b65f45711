package org.fenrenex.game.option;

import java.util.List;

/**
 * An option whose value is one of a list of allowed values.
 */
public interface ListOption<T> extends Option {

    List<T> getAllowedValues();

    T getValue();
}
