package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.util.RandomGenerator;

/**
 * Base of one seat's secret part of the model, with the seat's own random generator.
 */
public class PrivateModelImpl implements Serializable {

    private static final long serialVersionUID = 1893476005263522170L;

    private RandomGenerator randomGenerator;

    public RandomGenerator getRandomGenerator() {
        return randomGenerator;
    }

    void setRandomGenerator(RandomGenerator randomGenerator) {
        this.randomGenerator = randomGenerator;
    }
}
