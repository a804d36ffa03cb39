// Stand-in for Square's Flow navigation library (not served by any registry here): a back stack
// of screens whose changes are handed, one at a time, to a Dispatcher.
package flow;

import android.content.Context;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

public final class Flow {

    /** The system service name under which a context hands out its Flow. */
    public static final String SERVICE_NAME = Flow.class.getName();

    public enum Direction {
        FORWARD, BACKWARD, REPLACE
    }

    public interface Dispatcher {
        /** Shows traversal.destination and calls callback once it is done. */
        void dispatch(Traversal traversal, TraversalCallback callback);
    }

    public interface TraversalCallback {
        void onTraversalCompleted();
    }

    public static final class Traversal {
        /** Null for the first traversal of a Flow. */
        public final History origin;
        public final History destination;
        public final Direction direction;

        Traversal(History origin, History destination, Direction direction) {
            this.origin = origin;
            this.destination = destination;
            this.direction = direction;
        }
    }

    public static Flow get(View view) {
        return get(view.getContext());
    }

    public static Flow get(Context context) {
        return (Flow) context.getSystemService(SERVICE_NAME);
    }

    private final Queue<Traversal> pending = new ArrayDeque<>();
    private History history;
    private Dispatcher dispatcher;
    private boolean dispatching;

    /** The first traversal, from nothing to the given history, waits for a dispatcher. */
    public Flow(History history) {
        this.history = history;
        pending.add(new Traversal(null, history, Direction.REPLACE));
    }

    /** The newest history asked for, even while earlier traversals are still dispatching. */
    public History getHistory() {
        return history;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        next();
    }

    public void removeDispatcher(Dispatcher dispatcher) {
        if (this.dispatcher == dispatcher) this.dispatcher = null;
    }

    public void setHistory(History history, Direction direction) {
        pending.add(new Traversal(this.history, history, direction));
        this.history = history;
        next();
    }

    /**
     * Goes back to an equal screen already in the history, dropping everything above it, or
     * pushes the new screen.
     */
    public void set(Object newTop) {
        int depth = 0;
        for (Object screen : history) {
            if (screen.equals(newTop)) {
                setHistory(bottom(history.size() - depth - 1).push(newTop).build(),
                        depth == 0 ? Direction.REPLACE : Direction.BACKWARD);
                return;
            }
            depth++;
        }
        setHistory(bottom(history.size()).push(newTop).build(), Direction.FORWARD);
    }

    /** Pops the top screen; false when only one is left. */
    public boolean goBack() {
        if (history.size() < 2) return false;
        setHistory(bottom(history.size() - 1).build(), Direction.BACKWARD);
        return true;
    }

    /** A builder holding the lowest count screens of the history. */
    private History.Builder bottom(int count) {
        final History.Builder builder = History.emptyBuilder();
        final Iterator<Object> bottomUp = history.reverseIterator();
        for (int i = 0; i < count; i++) builder.push(bottomUp.next());
        return builder;
    }

    private void next() {
        if (dispatching || dispatcher == null || pending.isEmpty()) return;
        dispatching = true;
        dispatcher.dispatch(pending.poll(), new TraversalCallback() {
            private boolean done;

            @Override
            public void onTraversalCompleted() {
                if (done) throw new IllegalStateException("traversal already completed.");
                done = true;
                dispatching = false;
                next();
            }
        });
    }
}
