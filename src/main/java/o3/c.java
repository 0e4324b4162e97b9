/*
 * Holds what describes a bound member reference: the receiver to call on, the owning class, member
 * name, signature and arity; the five-argument constructor sets flags to 0.
 */
package o3;

/** A function reference bound to a receiver; subclasses invoke the named member. */
public abstract class c {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public c(int arity, Object receiver, Class owner, String name, String signature) {
        this(arity, receiver, owner, name, signature, 0);
    }

    public c(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
