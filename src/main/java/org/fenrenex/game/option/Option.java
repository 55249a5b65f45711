package org.fenrenex.game.option;

/**
 * One editable option; the name identifies it and selects its translations.
 */
public interface Option {

    String getName();
}
