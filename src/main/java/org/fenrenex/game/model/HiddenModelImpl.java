package org.fenrenex.game.model;

import java.io.Serializable;

/**
 * Base of the part of the model that no player sees.
 */
public class HiddenModelImpl implements Serializable {

    private static final long serialVersionUID = 4131775620932917504L;
}
