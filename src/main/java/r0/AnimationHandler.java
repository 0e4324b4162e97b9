package r0;

import java.util.ArrayList;

/**
 * Runs the springs of a thread each frame: a holds delayed start times, b the running springs
 * (null where one finished), f marks that b needs compacting, g the animator duration scale. c
 * posts the frames (its f is this handler), d is what the frame callback runs, e holds the
 * Choreographer and h the duration-scale listener.
 */
public final class AnimationHandler {
    public final o.j_2 a = new o.j_2();
    public final ArrayList b = new ArrayList();
    public final SpringFrameCallback c = new SpringFrameCallback(this);
    public final Object d = this;
    public final androidx.emoji2.text.q_2 e = new androidx.emoji2.text.q_2(android.view.Choreographer.getInstance(), null, 14);
    public boolean f;
    public float g = 1.0f;
    public final androidx.emoji2.text.q_2 h = new androidx.emoji2.text.q_2(null, null, 15);
}
