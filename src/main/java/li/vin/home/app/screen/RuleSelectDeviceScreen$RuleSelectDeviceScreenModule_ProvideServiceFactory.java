/*
 * Dagger factory that supplies the Service from a RuleSelectDeviceScreenModule: create wraps the
 * module, and each get call asks the module's provideService for the value.
 */
package li.vin.home.app.screen;

import dagger.internal.Factory;

import li.vin.home.app.net.Service;

public final class RuleSelectDeviceScreen$RuleSelectDeviceScreenModule_ProvideServiceFactory implements Factory<Service> {
	private final RuleSelectDeviceScreen.RuleSelectDeviceScreenModule module;

	public RuleSelectDeviceScreen$RuleSelectDeviceScreenModule_ProvideServiceFactory(RuleSelectDeviceScreen.RuleSelectDeviceScreenModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public Service get() {
		Service provided = module.provideService();
		// provideService is not declared nullable, so a null result fails here at injection time
		// instead of reaching the consumer.
		if (provided == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<Service> create(RuleSelectDeviceScreen.RuleSelectDeviceScreenModule module) {
		return new RuleSelectDeviceScreen$RuleSelectDeviceScreenModule_ProvideServiceFactory(module);
	}
}
