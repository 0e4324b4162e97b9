package b1;

import java.util.ArrayList;

/**
 * The list's row animator: pending removals h, moves j, changes k and additions i wait for the
 * next run; durations d (remove), e (move), f (change), g (add).
 */
public class j_2 {
    public long d = 120L;
    public long e = 250L;
    public long f = 250L;
    public long g = 120L;
    public final ArrayList<h1_2> h = new ArrayList<>();
    public final ArrayList<h1_2> i = new ArrayList<>();
    public final ArrayList<i_2> j = new ArrayList<>();
    public final ArrayList<h> k = new ArrayList<>();
    public final ArrayList<ArrayList<h1_2>> l = new ArrayList<>();
    public final ArrayList<ArrayList<i_2>> m = new ArrayList<>();
    public final ArrayList<ArrayList<h>> n = new ArrayList<>();
    public final ArrayList<h1_2> q = new ArrayList<>();
}
