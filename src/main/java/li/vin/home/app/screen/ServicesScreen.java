/*
 * Stateless navigation screen listing services. Equality is by exact class alone, and the hash is
 * always 0. createDaggerComponent takes the AppComponent from the parent scope and builds a
 * subcomponent that injects ServicesView through the presenter and adapter modules.
 */
package li.vin.home.app.screen;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dagger.Subcomponent;

import java.util.UUID;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.Layout;
import li.vin.appcore.mortarflow.Screen;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.AppComponent;
import li.vin.home.app.adapter.ServicesAdapter;
import li.vin.home.app.presenter.ServicesPresenter;
import li.vin.home.app.view.ServicesView;

import mortar.MortarScope;

@Layout(R.layout.services_view)
public class ServicesScreen extends Screen {

	@Override
	public boolean equals(Object o) {
		// The getClass comparison excludes subclasses, so only exact ServicesScreen instances
		// match.
		return this == o || !(o == null || getClass() != o.getClass());
	}

	@Override
	public int hashCode() {
		// Every instance is equal, so one fixed hash satisfies the equals contract.
		return 0;
	}

	@Override
	@Nullable
	protected Object createDaggerComponent(Resources res, MortarScope parentScope) {
		return ((AppComponent) DaggerService.getDaggerComponent(parentScope))
				.servicesScreenComponent();
	}

	@Override
	@NonNull
	protected String getScopeName() {
		// A fresh random UUID is appended on each call, so no two calls return the same name.
		return super.getScopeName() + UUID.randomUUID().toString();
	}

	@PerScreen
	@Subcomponent(modules = {ServicesPresenter.ServicesPresenterModule.class,
			ServicesAdapter.ServicesAdapterModule.class})
	public interface ServicesScreenComponent {
		void inject(ServicesView view);
	}
}
