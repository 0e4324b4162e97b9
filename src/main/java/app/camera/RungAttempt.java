/*
 * Immutable record of one tried StreamPlan: the query answer, the display and track frame rates,
 * whether it was accepted, and a note. equals and hashCode both use all six fields, so two
 * attempts match only when every value does.
 */
package app.camera;

import kotlin.jvm.internal.Intrinsics;

public final class RungAttempt {

	public final StreamPlan plan;
	/**
	 * Nullable: null stays distinct from false, and equals treats two nulls as equal.
	 */
	public final Boolean supportedByQuery;
	public final double displayFps;
	public final double trackFps;
	public final boolean accepted;
	public final String note;

	/**
	 * plan and note must be non-null; a null in either throws before any field is set.
	 */
	public RungAttempt(StreamPlan plan, Boolean supportedByQuery, double displayFps, double trackFps, boolean accepted, String note) {
		Intrinsics.checkNotNullParameter(plan, "plan");
		Intrinsics.checkNotNullParameter(note, "note");
		this.plan = plan;
		this.supportedByQuery = supportedByQuery;
		this.displayFps = displayFps;
		this.trackFps = trackFps;
		this.accepted = accepted;
		this.note = note;
	}

	@Override
	public final boolean equals(Object o) {
		if (this != o) {
			if (o instanceof RungAttempt) {
				RungAttempt other = (RungAttempt) o;
				// Doubles go through Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
				if (Intrinsics.areEqual(this.plan, other.plan) && Intrinsics.areEqual(this.supportedByQuery, other.supportedByQuery)
						&& Double.compare(this.displayFps, other.displayFps) == 0
						&& Double.compare(this.trackFps, other.trackFps) == 0 && this.accepted == other.accepted
						&& Intrinsics.areEqual(this.note, other.note)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		int result = this.plan.hashCode() * 31;
		Boolean supported = this.supportedByQuery;
		// A null supportedByQuery contributes 0, in line with equals letting two nulls match.
		int withSupported = (result + (supported == null ? 0 : supported.hashCode())) * 31;
		int withDisplayFps = androidx.activity.p_2.d(this.displayFps, withSupported, 31);
		int withAccepted = androidx.activity.p_2.f(androidx.activity.p_2.d(this.trackFps, withDisplayFps, 31), 31, this.accepted);
		return this.note.hashCode() + withAccepted;
	}

	@Override
	public final String toString() {
		return "RungAttempt(plan=" + this.plan + ", supportedByQuery=" + this.supportedByQuery + ", displayFps=" + this.displayFps
				+ ", trackFps=" + this.trackFps + ", accepted=" + this.accepted + ", note=" + this.note + ")";
	}
}
