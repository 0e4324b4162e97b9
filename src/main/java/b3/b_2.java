package b3;

public interface b_2 {
    Object a();
}
