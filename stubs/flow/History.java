// Stand-in for Square's Flow navigation library: an immutable stack of screens.
package flow;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class History implements Iterable<Object> {

    private static final String FRAMES = "frames";

    /** Bottom first, top last. */
    private final List<Object> frames;

    private History(List<Object> frames) {
        if (frames.isEmpty()) throw new IllegalArgumentException("empty history.");
        this.frames = Collections.unmodifiableList(frames);
    }

    public static History single(Object screen) {
        return emptyBuilder().push(screen).build();
    }

    public static Builder emptyBuilder() {
        return new Builder();
    }

    /** Rebuilds a history saved with {@link #getParcelable}. */
    public static History from(Parcelable parcelable, StateParceler parceler) {
        final Builder builder = emptyBuilder();
        for (Parcelable frame : ((Bundle) parcelable).getParcelableArrayList(FRAMES)) {
            builder.push(parceler.unwrap(frame));
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    public <T> T top() {
        return (T) frames.get(frames.size() - 1);
    }

    public int size() {
        return frames.size();
    }

    /** Top first. */
    @Override
    public Iterator<Object> iterator() {
        final List<Object> topDown = new ArrayList<>(frames);
        Collections.reverse(topDown);
        return Collections.unmodifiableList(topDown).iterator();
    }

    /** Bottom first. */
    @SuppressWarnings("unchecked")
    public <T> Iterator<T> reverseIterator() {
        return (Iterator<T>) frames.iterator();
    }

    /** Screens marked {@link NotPersistent} are left out; null when none is left. */
    public Parcelable getParcelable(StateParceler parceler) {
        final ArrayList<Parcelable> saved = new ArrayList<>();
        for (Object frame : frames) {
            if (!frame.getClass().isAnnotationPresent(NotPersistent.class)) {
                saved.add(parceler.wrap(frame));
            }
        }
        if (saved.isEmpty()) return null;
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(FRAMES, saved);
        return bundle;
    }

    public static final class Builder {
        private final List<Object> frames = new ArrayList<>();

        private Builder() {}

        public Builder push(Object screen) {
            frames.add(screen);
            return this;
        }

        public History build() {
            return new History(new ArrayList<>(frames));
        }
    }
}
