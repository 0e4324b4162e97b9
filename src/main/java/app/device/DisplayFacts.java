/*
 * Holds one display's id, built-in flag, name, current mode and supported modes, as filled in by
 * DeviceProbe.listDisplays, with field-by-field equality and hashing.
 */
package app.device;

import androidx.activity.p_2;

import java.util.ArrayList;
import java.util.List;

public final class DisplayFacts {
  public final int displayId;
  public final boolean builtIn;
  public final String name;
  public final DisplayModeFacts current;
  public final List<DisplayModeFacts> modes;

  public DisplayFacts(int displayId, boolean builtIn, String name, DisplayModeFacts current, ArrayList modes) {
    this.displayId = displayId;
    this.builtIn = builtIn;
    this.name = name;
    this.current = current;
    this.modes = modes;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DisplayFacts) {
        DisplayFacts that = (DisplayFacts) other;
        // name, current and modes must be non-null; listDisplays always supplies a string name,
        // empty when none is known. Modes compare in order, so the same modes listed in a
        // different order are unequal.
        return this.displayId == that.displayId && this.builtIn == that.builtIn && this.name.equals(that.name) && this.current.equals(that.current) && this.modes.equals(that.modes);
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int hash = p_2.f(Integer.hashCode(this.displayId) * 31, 31, this.builtIn);
    hash = p_2.g(this.name, hash, 31);
    hash = (this.current.hashCode() + hash) * 31;
    return (this.modes.hashCode() + hash) * 31;
  }

  @Override
  public final String toString() {
    return "DisplayFacts(id=" + this.displayId + ", builtIn=" + this.builtIn + ", name=" + this.name + ", current=" + this.current + ", modes=" + this.modes + ", address=null)";
  }
}
