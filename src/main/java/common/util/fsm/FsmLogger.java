package common.util.fsm;

/**
 * Writes every event of a {@link StateMachine} as a line of text under a tag.
 */
public abstract class FsmLogger<S, E> {

    private final String tag;

    public FsmLogger(String tag) {
        this.tag = tag;
    }

    /**
     * @param to
     *            the new state, or null when the event was ignored
     */
    public void transition(S from, E event, S to) {
        log(tag + ": " + from + " -" + event + "-> " + (to == null ? "ignored" : to));
    }

    protected abstract void log(String message);
}
