package n3;

public interface a_2 {
    Object a();
}
