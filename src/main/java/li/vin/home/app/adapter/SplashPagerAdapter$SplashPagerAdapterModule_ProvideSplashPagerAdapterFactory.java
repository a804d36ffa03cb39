/*
 * Builds the SplashPagerAdapter for injection. Each get() fetches the tab list from its provider,
 * passes it to SplashPagerAdapterModule.provideSplashPagerAdapter and rejects a null result with a
 * NullPointerException. create() pairs a module instance with the tab-list provider.
 */
package li.vin.home.app.adapter;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class SplashPagerAdapter$SplashPagerAdapterModule_ProvideSplashPagerAdapterFactory implements Factory<SplashPagerAdapter> {
  private final SplashPagerAdapter.SplashPagerAdapterModule module;
  private final Provider<List<SplashPagerAdapter.SplashTab>> tabsProvider;

  /**
   * Both arguments must be non-null; the asserts check this only when assertions are enabled.
   */
  public SplashPagerAdapter$SplashPagerAdapterModule_ProvideSplashPagerAdapterFactory(SplashPagerAdapter.SplashPagerAdapterModule module, Provider<List<SplashPagerAdapter.SplashTab>> tabsProvider) {  
    assert module != null;
    this.module = module;
    assert tabsProvider != null;
    this.tabsProvider = tabsProvider;
  }

  @Override 
  public SplashPagerAdapter get() {  
    SplashPagerAdapter provided = module.provideSplashPagerAdapter(tabsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SplashPagerAdapter> create(SplashPagerAdapter.SplashPagerAdapterModule module, Provider<List<SplashPagerAdapter.SplashTab>> tabsProvider) {  
    return new SplashPagerAdapter$SplashPagerAdapterModule_ProvideSplashPagerAdapterFactory(module, tabsProvider);
  }
}
