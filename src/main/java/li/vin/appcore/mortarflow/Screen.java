package li.vin.appcore.mortarflow;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.path.Path;

import mortar.MortarScope;

/**
 * A screen in the Flow history. Its views live in a Mortar scope of their own, named by
 * {@link #getScopeName()} and carrying the Dagger component from {@link #createDaggerComponent}.
 */
public abstract class Screen extends Path {

    /** The component the screen's views inject from, or null for none. */
    @Nullable
    protected abstract Object createDaggerComponent(Resources resources, MortarScope parentScope);

    @NonNull
    protected String getScopeName() {
        return getClass().getName();
    }

    /** The layout from the screen's {@link Layout} annotation. */
    public final int getLayoutResId() {
        final Layout layout = getClass().getAnnotation(Layout.class);
        if (layout == null) throw new IllegalStateException(getClass().getName() + " has no @Layout.");
        return layout.value();
    }
}
