/*
 * Holds static model helpers; copy round-trips a model through Java serialization in memory, so
 * every part reachable from the model must be serializable.
 */
package org.fenrenex.game.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Model helpers.
 */
public final class GameModels {

    private GameModels() {
    }

    /**
     * @return a deep copy of the model, made by serializing it
     */
    @SuppressWarnings("unchecked")
    public static <T extends GameModel<?, ?, ?>> T copy(T model) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(model);
            out.close();
            // Reading the bytes back builds new objects for the model's serialized state, so later
            // changes to the copy do not reach the original.
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Checked failures, including a part that cannot be serialized, are rethrown
            // unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
