package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.game.lifecycle.LifecycleModel;

/**
 * Base of the part of the model every player sees, including the lifecycle state.
 */
public class PublicModelImpl implements Serializable {

    private static final long serialVersionUID = -771823395232862617L;

    private LifecycleModel lifecycleModel = new LifecycleModel();

    public LifecycleModel getLifecycleModel() {
        return lifecycleModel;
    }
}
