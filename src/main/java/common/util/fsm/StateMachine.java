package common.util.fsm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * A small finite state machine: a table maps a state and an event to the next state and an action.
 * The state changes before the action runs, so an action may fire the next event itself. Events
 * without a transition from the current state are ignored.
 */
public class StateMachine<S, E> {

    private final Map<S, Map<E, Transition<S>>> transitions = new HashMap<S, Map<E, Transition<S>>>();

    private final List<FsmLogger<S, E>> listeners = new CopyOnWriteArrayList<FsmLogger<S, E>>();

    private final Executor executor;

    private S state;

    /**
     * @param executor
     *            runs the events given to {@link #post}
     */
    public StateMachine(S initialState, Executor executor) {
        this.state = initialState;
        this.executor = executor;
    }

    /**
     * @param action
     *            run after the state has become {@code to}; may be null
     */
    protected void addTransition(S from, E event, S to, Runnable action) {
        Map<E, Transition<S>> row = transitions.get(from);
        if (row == null) {
            row = new HashMap<E, Transition<S>>();
            transitions.put(from, row);
        }
        row.put(event, new Transition<S>(to, action));
    }

    public void fire(E event) {
        S from = state;
        Map<E, Transition<S>> row = transitions.get(from);
        Transition<S> transition = row == null ? null : row.get(event);
        for (FsmLogger<S, E> listener : listeners)
            listener.transition(from, event, transition == null ? null : transition.to);
        if (transition == null)
            return;
        state = transition.to;
        if (transition.action != null)
            transition.action.run();
    }

    /**
     * Fires the event later, through the executor.
     */
    public void post(final E event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fire(event);
            }
        });
    }

    public boolean isInState(S state) {
        return this.state == state;
    }

    /**
     * Fires the event only while the machine is in the state.
     */
    public void fireInState(S state, E event) {
        if (isInState(state))
            fire(event);
    }

    public void addListener(FsmLogger<S, E> listener) {
        listeners.add(listener);
    }

    private static class Transition<S> {

        final S to;

        final Runnable action;

        Transition(S to, Runnable action) {
            this.to = to;
            this.action = action;
        }
    }
}
