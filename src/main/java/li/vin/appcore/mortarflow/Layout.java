package li.vin.appcore.mortarflow;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout a {@link Screen} inflates as its view. */
@Target(ElementType.TYPE) @Retention(RetentionPolicy.RUNTIME) public @interface Layout {
    @LayoutRes int value();
}
