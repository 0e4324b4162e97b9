package n3;

public interface l_2 {
    Object b(Object obj);
}
