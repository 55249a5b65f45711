package org.fenrenex.game.option;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An option that is on or off. The listeners hear of each change of the value.
 */
public class BooleanOption implements ListOption<Boolean>, MutableOption<Boolean> {

    private static final List<Boolean> ALLOWED_VALUES = Collections
            .unmodifiableList(Arrays.asList(Boolean.FALSE, Boolean.TRUE));

    private final String name;

    private final List<OptionListener> listeners = new CopyOnWriteArrayList<OptionListener>();

    private boolean value;

    public BooleanOption(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * @return false and true
     */
    @Override
    public List<Boolean> getAllowedValues() {
        return ALLOWED_VALUES;
    }

    @Override
    public synchronized Boolean getValue() {
        return value;
    }

    /**
     * Tells the listeners when the value changes; setting the current value again tells no one.
     */
    @Override
    public void setValue(Boolean value) {
        synchronized (this) {
            if (this.value == value.booleanValue())
                return;
            this.value = value;
        }
        for (OptionListener listener : listeners)
            listener.onOptionChanged();
    }

    public void addListener(OptionListener listener) {
        listeners.add(listener);
    }

    @Override
    public String toString() {
        return name + "=" + getValue();
    }
}
