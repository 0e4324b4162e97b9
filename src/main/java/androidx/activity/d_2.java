package androidx.activity;

public interface d_2 {
	void cancel();
}
