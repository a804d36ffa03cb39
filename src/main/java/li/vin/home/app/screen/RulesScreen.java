/*
 * Stateless navigation screen for the rules list. All instances are equal and hash to 0. Its
 * Dagger subcomponent, obtained from the parent scope's AppComponent, injects RulesView using the
 * presenter and adapter modules.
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
import li.vin.home.app.adapter.RulesAdapter;
import li.vin.home.app.presenter.RulesPresenter;
import li.vin.home.app.view.RulesView;

import mortar.MortarScope;

@Layout(R.layout.rules_view)
public class RulesScreen extends Screen {

	@Override
	public boolean equals(Object o) {
		// Equal to itself and to any non-null object of exactly the same class.
		return this == o || !(o == null || getClass() != o.getClass());
	}

	@Override
	public int hashCode() {
		// Constant, matching equals, under which every instance is the same.
		return 0;
	}

	@Override
	@Nullable
	protected Object createDaggerComponent(Resources res, MortarScope parentScope) {
		return ((AppComponent) DaggerService.getDaggerComponent(parentScope))
				.rulesScreenComponent();
	}

	@Override
	@NonNull
	protected String getScopeName() {
		// The appended random UUID makes every returned scope name differ, even between equal
		// screens.
		return super.getScopeName() + UUID.randomUUID().toString();
	}

	@PerScreen
	@Subcomponent(modules = {RulesPresenter.RulesPresenterModule.class, RulesAdapter.RulesAdapterModule.class})
	public interface RulesScreenComponent {
		void inject(RulesView view);
	}
}
