// Stand-in for Square's Flow navigation library: makes and disposes of the context a screen's views
// live in.
package flow.path;

import android.content.Context;

public interface PathContextFactory {
    Context setUpContext(Path path, Context parentContext);

    void tearDownContext(Context context);
}
