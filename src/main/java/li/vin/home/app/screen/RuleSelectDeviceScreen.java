/*
 * Navigation screen for choosing a device for one given Service, which the screen carries as its
 * only state. Its Dagger subcomponent injects RuleSelectDeviceView using the presenter and adapter
 * modules plus this screen's own module, which returns the screen's Service. Two screens are equal
 * when they hold the same Service, and the hash code comes from that Service alone.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Provides;
import dagger.Subcomponent;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.adapter.RuleSelectDeviceAdapter;
import li.vin.home.app.net.Service;
import li.vin.home.app.presenter.RuleSelectDevicePresenter;
import li.vin.home.app.view.RuleSelectDeviceView;

import mortar.MortarScope;

@Layout(R.layout.rule_selectdevice_view)
public class RuleSelectDeviceScreen extends Screen {

	@NonNull
	private final Service service;

	public RuleSelectDeviceScreen (@NonNull Service service) {
		// Service.NONE is refused, so every screen that gets built names a real service.
		if (service == Service.NONE) throw new IllegalArgumentException();
		this.service = service;
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o == null || getClass() != o.getClass()) return false;
			RuleSelectDeviceScreen that = (RuleSelectDeviceScreen) o;
			// Services are compared by reference with !=, not with equals.
			if (service != that.service) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return service.hashCode();
	}

	@Override
	@Nullable
	protected Object createDaggerComponent(Resources res, MortarScope parentScope) {
		// The module is given this screen, so provideService can return its Service.
		return ((AppComponent) DaggerService.getDaggerComponent(parentScope))
				.ruleSelectDeviceScreenComponent(new RuleSelectDeviceScreenModule(this));
	}

	@Override
	@NonNull
	protected String getScopeName() {
		// The hash code comes only from the Service, so screens for the same Service get the same
		// scope name.
		return super.getScopeName() + hashCode();
	}

	@PerScreen
	@Subcomponent(modules = {RuleSelectDevicePresenter.RuleSelectDevicePresenterModule.class,
			RuleSelectDeviceAdapter.RuleSelectDeviceAdapterModule.class, RuleSelectDeviceScreenModule.class})
	public interface RuleSelectDeviceScreenComponent {
		void inject(RuleSelectDeviceView view);
	}

	@dagger.Module
	public static class RuleSelectDeviceScreenModule {

		@NonNull
		private final RuleSelectDeviceScreen screen;

		/**
		 * The constructor is private, so only the enclosing screen can build this module.
		 */
		private RuleSelectDeviceScreenModule(@NonNull RuleSelectDeviceScreen screen) {
			this.screen = screen;
		}

		/**
		 * Scoped per screen, so every consumer in one subcomponent gets the same Service instance.
		 */
		@Provides
		@PerScreen
		public Service provideService() {
			return screen.service;
		}
	}
}
