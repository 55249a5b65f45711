package org.fenrenex.game.option;

/**
 * An option whose value can be set.
 */
public interface MutableOption<T> extends Option {

    void setValue(T value);
}
