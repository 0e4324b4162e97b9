package n3;

public interface p_2 {
    Object c(Object obj, Object obj2);
}
