package glasses;

// The last probe answer and the clear-lenses setting it was made for; guarded by this object.
public final class ProbePlan {
    public static final ProbePlan INSTANCE = new ProbePlan();

    public ProbeResult plan;
    public boolean clearLenses;
}
