package androidx.activity;

public final class e_2 implements Runnable {
	public final int f;
	public final r_2 g;

	public e_2(r_2 activity, int i) {
		this.f = i;
		this.g = activity;
	}

	@Override
	public final void run() {
		// Kind 0 refreshes the options menu. Every other kind calls r_2.e.
		switch (this.f) {
			case 0:
				this.g.invalidateOptionsMenu();
				return;
			default:
				r_2.e(this.g);
				return;
		}
	}
}
