/*
 * Navigation screen for picking a service for a rule, with no state of its own. Any two instances
 * are equal and all hash to 0. createDaggerComponent asks the AppComponent found in the parent
 * scope for a subcomponent that injects RuleSelectServiceView with the presenter module.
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
import li.vin.home.app.presenter.RuleSelectServicePresenter;
import li.vin.home.app.view.RuleSelectServiceView;

import mortar.MortarScope;

@Layout(R.layout.rule_selectservice_view)
public class RuleSelectServiceScreen extends Screen {

	@Override
	public boolean equals(Object o) {
		// True for the same object, or for any non-null object of exactly this class; subclasses
		// never match.
		return this == o || !(o == null || getClass() != o.getClass());
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, since all instances are equal.
		return 0;
	}

	@Override
	@Nullable
	protected Object createDaggerComponent(Resources res, MortarScope parentScope) {
		return ((AppComponent) DaggerService.getDaggerComponent(parentScope))
				.ruleSelectServiceScreenComponent();
	}

	@Override
	@NonNull
	protected String getScopeName() {
		// A random UUID is appended, so each call yields a different name, even for equal screens.
		return super.getScopeName() + UUID.randomUUID().toString();
	}

	@PerScreen
	@Subcomponent(modules = RuleSelectServicePresenter.RuleSelectServicePresenterModule.class)
	public interface RuleSelectServiceScreenComponent {
		void inject(RuleSelectServiceView view);
	}
}
