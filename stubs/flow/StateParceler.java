// Stand-in for Square's Flow navigation library: turns screens into Parcelables and back.
package flow;

import android.os.Parcelable;

public interface StateParceler {
    Parcelable wrap(Object instance);

    Object unwrap(Parcelable parcelable);
}
