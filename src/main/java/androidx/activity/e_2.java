package androidx.activity;

public final class e_2 implements Runnable {
	public final int f;
	public final ComponentActivity g;

	public e_2(ComponentActivity activity, int i) {
		this.f = i;
		this.g = activity;
	}

	@Override
	public final void run() {
		// Kind 0 refreshes the options menu. Every other kind calls ComponentActivity.e.
		switch (this.f) {
			case 0:
				this.g.invalidateOptionsMenu();
				return;
			default:
				ComponentActivity.e(this.g);
				return;
		}
	}
}
