package setup;

/**
 * Tells a finished step (version check, bind, agent state) to its ActivityState.
 */
public final class StepListener {

    public final ActivityState state;

    public StepListener(ActivityState state) {
        this.state = state;
    }
}
