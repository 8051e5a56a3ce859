package work;

public enum WorkState {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    BLOCKED,
    CANCELLED;

    /**
     * Only SUCCEEDED, FAILED and CANCELLED count as finished; ENQUEUED, RUNNING and BLOCKED do
     * not.
     */
    public final boolean isFinished() {
        final WorkState succeeded = WorkState.SUCCEEDED;
        boolean b = false;
        if (this == succeeded || this == WorkState.FAILED || this == WorkState.CANCELLED) {
            b = true;
        }
        return b;
    }
}
