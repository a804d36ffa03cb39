/*
 * Carries the device and an optional existing rule for the rule screen, where a null rule means a
 * new rule. It builds a per-screen subcomponent that injects RuleCreateView using the rule-create
 * presenter module and a module exposing this screen. Equality and the hash cover both device and
 * rule, and the hash also names the scope, so equal screens share a scope name.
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
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.ServiceRule;
import li.vin.home.app.presenter.RuleCreatePresenter;
import li.vin.home.app.view.RuleCreateView;

import mortar.MortarScope;

@Layout(R.layout.rule_createrule_view)
public class RuleCreateScreen extends Screen{
    @PerScreen
    @Subcomponent(modules = {
            RuleCreatePresenter.RuleCreatePresenterModule.class,
            RuleCreateScreenModule.class
    })
    public interface RuleCreateScreenComponent{
        void inject(RuleCreateView view);
    }

    @dagger.Module
    public static class RuleCreateScreenModule {

        @NonNull
        private final RuleCreateScreen screen;

        private RuleCreateScreenModule(@NonNull RuleCreateScreen screen){
            this.screen = screen;
        }

        @Provides
        @PerScreen
        public RuleCreateScreen provideScreen(){
            return screen;
        }
    }

    @NonNull
    private final ServiceDevice device;
    @Nullable
    private final ServiceRule rule;

    /**
     * device must be non-null, because equals and hashCode dereference it. rule may be null.
     */
    public RuleCreateScreen(@NonNull final ServiceDevice device, @Nullable final ServiceRule rule) {
        this.device = device;
        this.rule = rule;
    }

    @NonNull
    public ServiceDevice getDevice() {
        return device;
    }

    @Nullable
    public ServiceRule getRule(){
        return rule;
    }

    public boolean isNewRule(){
        return rule==null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RuleCreateScreen that = (RuleCreateScreen) o;

        // The rules match when both are null or when rule.equals agrees. For example, a new-rule
        // screen and an edit screen for the same device are not equal.
        return device.equals(that.device) && !(rule != null ? !rule.equals(that.rule) : that.rule != null);
    }

    @Override
    public int hashCode() {
        int result = device.hashCode();
        // A null rule contributes 0, so a new-rule screen hashes to 31 * device.hashCode().
        result = 31 * result + (rule != null ? rule.hashCode() : 0);
        return result;
    }

    @Nullable
    @Override
    protected Object createDaggerComponent(Resources resources, MortarScope parentScope) {
        return DaggerService.<AppComponent>getDaggerComponent(parentScope).ruleCreateScreenComponent(new RuleCreateScreenModule(this));
    }

    @NonNull
    @Override
    protected String getScopeName() {
        // Equal screens get the same scope name. Different device and rule pairs usually differ,
        // but a hash collision would give them one name.
        return super.getScopeName() + hashCode();
    }

}
