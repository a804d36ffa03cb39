/*
 * Stateless splash screen that is marked NotPersistent for Flow. All instances are equal and hash
 * to 0. Its subcomponent, from the parent scope's AppComponent, has no modules and only injects
 * SplashView.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Subcomponent;

import flow.NotPersistent;

import java.util.UUID;

import javax.inject.Singleton;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.view.SplashView;

import mortar.MortarScope;

@NotPersistent
@Layout(R.layout.splash_view)
public class SplashScreen extends Screen {

	@Override
	public boolean equals(Object o) {
		// Equal for the identical object or any object of exactly this class.
		return this == o || !(o == null || getClass() != o.getClass());
	}

	@Override
	public int hashCode() {
		// Constant hash, consistent with class-only equality.
		return 0;
	}

	@Override
	@Nullable
	protected Object createDaggerComponent(Resources res, MortarScope parentScope) {
		return ((AppComponent) DaggerService.getDaggerComponent(parentScope))
				.splashScreenComponent();
	}

	@Override
	@NonNull
	protected String getScopeName() {
		// A random UUID suffix gives every call a distinct scope name.
		return super.getScopeName() + UUID.randomUUID().toString();
	}

	/**
	 * This subcomponent uses the Singleton scope and no modules, unlike the per-screen components.
	 */
	@Singleton
	@Subcomponent
	public interface SplashScreenComponent {
		void inject(SplashView view);
	}
}
