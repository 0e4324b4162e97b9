package b1;

import java.util.ArrayList;

/**
 * The list's row animator: pending removals h, moves j, changes k and additions i wait for the
 * next run; durations d (remove), e (move), f (change), g (add).
 */
public class DefaultItemAnimator {
    public long d = 120L;
    public long e = 250L;
    public long f = 250L;
    public long g = 120L;
    public final ArrayList<ViewHolder> h = new ArrayList<>();
    public final ArrayList<ViewHolder> i = new ArrayList<>();
    public final ArrayList<MoveInfo> j = new ArrayList<>();
    public final ArrayList<ChangeInfo> k = new ArrayList<>();
    public final ArrayList<ArrayList<ViewHolder>> l = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> m = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> n = new ArrayList<>();
    public final ArrayList<ViewHolder> q = new ArrayList<>();
}
