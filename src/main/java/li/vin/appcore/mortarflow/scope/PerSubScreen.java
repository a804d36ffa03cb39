package li.vin.appcore.mortarflow.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Scopes a single object to the lifetime of a sub screen instance. */
@Scope @Retention(RetentionPolicy.RUNTIME) public @interface PerSubScreen {}
