/*
 * Wires the app's object graph by hand. The constructor fills one provider per dependency from
 * AppModule and CacheModule, and each inject method hands values from those providers to a screen,
 * a view or the Globals object, directly or through its members injector. Scoping is decided here,
 * not by annotations. The executors, the food item cache and the favourite repository are wrapped
 * in DoubleCheck, so one instance is kept per component. The context and basket providers return
 * the module's own instances, and the remaining lambda providers build a new object on each get().
 * A component is made only through Builder, which requires an AppModule.
 */
package com.norneno.domain.di.component;

import android.content.Context;
import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.Globals_MembersInjector;
import com.norneno.domain.cache.IFoodItemsCache;
import com.norneno.domain.command.GetAddressesCommand;
import com.norneno.domain.command.GetAboutCommand;
import com.norneno.domain.controller.IController;
import com.norneno.domain.di.module.AppModule;
import com.norneno.domain.di.module.AppModule_ProvideExecutorsFactory;
import com.norneno.domain.di.module.CacheModule;
import com.norneno.domain.di.module.CacheModule_ProvideFoodItemCacheFactory;
import com.norneno.domain.managers.ChangeVersionAppManager;
import com.norneno.domain.command.CheckVersionAppCommand;
import com.norneno.domain.command.ClientCommand;
import com.norneno.domain.command.ClientCommand_Factory;
import com.norneno.domain.command.GetFoodItemsCommand;
import com.norneno.domain.repository.favorite.IFavoriteRepository;
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity;
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity_MembersInjector;
import com.norneno.presentation.feature.address.activity.AddressListActivity;
import com.norneno.presentation.feature.address.activity.AddressListActivity_MembersInjector;
import com.norneno.presentation.feature.basket.fragment.BasketFragment;
import com.norneno.presentation.feature.basket.fragment.BasketFragment_MembersInjector;
import com.norneno.presentation.feature.menu.fragment.MenuFragment;
import com.norneno.presentation.feature.menu.fragment.MenuFragment_MembersInjector;
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity;
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity_MembersInjector;
import com.norneno.domain.command.GetSettingsCommand;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;
import com.norneno.presentation.feature.feedback.fragment.FeedBackListFragment;
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity;
import com.norneno.presentation.feature.history.fragment.HistoryListFragment;
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment;
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment_MembersInjector;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.locations.activity.LocationActivity_MembersInjector;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.main.activity.MainActivity_MembersInjector;
import com.norneno.presentation.feature.main.fragment.EmptyFragment;
import com.norneno.presentation.feature.notification.fragment.NotificationListFragment;
import com.norneno.presentation.feature.about.fragment.AboutFragment;
import com.norneno.presentation.feature.about.fragment.AboutFragment_MembersInjector;
import com.norneno.presentation.feature.chat.ChatMainFragment;
import com.norneno.presentation.feature.chat.ChatMainFragment_MembersInjector;
import com.norneno.presentation.feature.sale.fragment.SalesFragment;
import com.norneno.presentation.feature.sale.fragment.SalesFragment_MembersInjector;
import com.norneno.presentation.feature.settings.fragment.SettingsFragment;
import com.norneno.presentation.feature.settings.fragment.SettingsFragment_MembersInjector;
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity;
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity_MembersInjector;
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity;
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity_MembersInjector;
import com.norneno.presentation.feature.auth.activity.LoginActivity;
import com.norneno.presentation.feature.auth.activity.LoginActivity_MembersInjector;
import com.norneno.presentation.feature.bonus.activity.BonusesActivity;
import com.norneno.presentation.feature.bonus.activity.BonusesActivity_MembersInjector;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity_MembersInjector;
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity;
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity_MembersInjector;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoViewContent;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoViewContent_MembersInjector;
import com.norneno.presentation.feature.user.fragment.UserFragment;
import com.norneno.presentation.feature.user.fragment.UserFragment_MembersInjector;
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity;
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity_MembersInjector;
import com.norneno.presentation.utils.AppExecutors;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Written by hand in the form Dagger generates (the build runs no annotation processing): it joins
 * the modules' providers with the committed factories and members injectors.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept because the provider lambdas call the module lazily, on each get(); the CacheModule is
   * only needed during initialize and is not stored.
   */
  private final AppModule appModule;

  /**
   * Returns the Globals instance the module holds, the same object on every call.
   */
  private Provider<Context> contextProvider;

  /**
   * Returns the module's single Basket, so every screen injected here works on the same basket.
   */
  private Provider<Basket> basketProvider;

  /**
   * DoubleCheck: the first get() builds the executors and later calls return that instance.
   */
  private Provider<AppExecutors> provideExecutorsProvider;

  /**
   * Unscoped: each get() builds a new controller, so two injections never share one, and each
   * provider that depends on it gets its own copy.
   */
  private Provider<IController> provideControllerProvider;

  /**
   * Builds a new UpdateDataService per get(), each with its own fresh controller but the shared
   * executors.
   */
  private Provider<UpdateDataService> provideUpdateDataServiceProvider;

  private Provider<ChangeVersionAppManager> provideChangeVersionAppManagerProvider;

  /**
   * One cache per component via DoubleCheck, so MenuFragment, HistoryOrderDetailsFragment and
   * MainActivity all draw from the same instance.
   */
  private Provider<IFoodItemsCache> provideFoodItemCacheProvider;

  /**
   * Scoped too: the repository, and the controller it was built with, are created on the first
   * get() and reused for every later MenuFragment injection.
   */
  private Provider<IFavoriteRepository> provideFavoriteRepositoryProvider;

  /**
   * New command per get(); reading contextProvider each time still yields the one Globals.
   */
  private Provider<GetFoodItemsCommand> getFoodItemsCommandProvider;

  /**
   * Handed to BasketFragment's injector; what each get() returns is decided by
   * ClientCommand_Factory.
   */
  private Provider<ClientCommand> clientCommandProvider;

  private Provider<GetAddressesCommand> getAddressesCommandProvider;
  /**
   * Used only by AboutFragment; a new command per get(), like the address command above it.
   */
  private Provider<GetAboutCommand> getAboutCommandProvider;

  /**
   * Private, so the only way in is Builder.build, which has already checked appModule and supplied
   * a default CacheModule.
   */
  private DaggerAppComponent(AppModule appModule, CacheModule cacheModule) {
    this.appModule = appModule;
    initialize(cacheModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The lambdas read the other provider fields only when get() runs, so the order of assignments
   * here does not matter, but every field must be set before the first inject call; running from
   * the constructor guarantees that.
   */
  private void initialize(CacheModule cacheModule) {
    this.contextProvider = appModule::provideContext;
    this.basketProvider = appModule::provideBasket;
    // The factory keeps the module, and DoubleCheck adds the once-only caching that the
    // PerApplication annotation on provideExecutors asks for.
    this.provideExecutorsProvider =
        DoubleCheck.provider(AppModule_ProvideExecutorsFactory.create(appModule));
    this.provideControllerProvider = () -> appModule.provideController(contextProvider.get());
    this.provideUpdateDataServiceProvider =
        () ->
            appModule.provideUpdateDataService(
                contextProvider.get(), provideControllerProvider.get(), provideExecutorsProvider.get());
    this.provideChangeVersionAppManagerProvider =
        () -> appModule.provideChangeVersionAppManager(provideControllerProvider.get());
    this.provideFoodItemCacheProvider =
        DoubleCheck.provider(CacheModule_ProvideFoodItemCacheFactory.create(cacheModule));
    // DoubleCheck locks around the first creation, so concurrent first calls still end up with a
    // single repository.
    this.provideFavoriteRepositoryProvider =
        DoubleCheck.provider(
            () -> appModule.provideFavoriteRepository(contextProvider.get(), provideControllerProvider.get()));
    this.getFoodItemsCommandProvider = () -> new GetFoodItemsCommand(contextProvider.get());
    this.clientCommandProvider = ClientCommand_Factory.create(contextProvider);
    this.getAddressesCommandProvider = () -> new GetAddressesCommand(contextProvider.get());
    this.getAboutCommandProvider = () -> new GetAboutCommand(contextProvider.get());
  }

  /**
   * Fills Globals with a new version manager and a new update service; each gets its own
   * controller, so the two do not share one.
   */
  @Override
  public void inject(Globals globals) {
    Globals_MembersInjector.injectChangeVersionManager(
        globals, provideChangeVersionAppManagerProvider.get());
    Globals_MembersInjector.injectUpdateDataService(
        globals, provideUpdateDataServiceProvider.get());
  }

  /**
   * The plain list fragments take only the BaseFragment members: a fresh controller and the shared
   * basket.
   */
  @Override
  public void inject(HistoryListFragment fragment) {
    BaseFragment_MembersInjector.injectNorneNoController(fragment, provideControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(fragment, basketProvider.get());
  }

  @Override
  public void inject(HistoryOrderDetailsFragment fragment) {
    // The injector receives providers, not values, so how often each is called is up to it; the
    // cache provider passed here is the scoped one.
    HistoryOrderDetailsFragment_MembersInjector.create(
            provideControllerProvider, basketProvider, getFoodItemsCommandProvider, provideFoodItemCacheProvider)
        .injectMembers(fragment);
  }

  @Override
  public void inject(MenuFragment fragment) {
    // Passes the scoped cache and favourite repository providers, so a recreated MenuFragment gets
    // the same instances as earlier ones.
    MenuFragment_MembersInjector.create(
            provideControllerProvider,
            basketProvider,
            getFoodItemsCommandProvider,
            provideFoodItemCacheProvider,
            provideFavoriteRepositoryProvider)
        .injectMembers(fragment);
  }

  /**
   * Only the base activity's controller; this activity receives no basket.
   */
  @Override
  public void inject(HistoryOrderDetailsActivity activity) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(activity, provideControllerProvider.get());
  }

  @Override
  public void inject(FeedBackListFragment fragment) {
    BaseFragment_MembersInjector.injectNorneNoController(fragment, provideControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(fragment, basketProvider.get());
  }

  @Override
  public void inject(NotificationListFragment fragment) {
    BaseFragment_MembersInjector.injectNorneNoController(fragment, provideControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(fragment, basketProvider.get());
  }

  @Override
  public void inject(BasketFragment fragment) {
    BasketFragment_MembersInjector.create(provideControllerProvider, basketProvider, clientCommandProvider)
        .injectMembers(fragment);
  }

  @Override
  public void inject(ModifiersActivity activity) {
    ModifiersActivity_MembersInjector.create(provideControllerProvider, basketProvider)
        .injectMembers(activity);
  }

  @Override
  public void inject(LocationActivity activity) {
    // Separate get() calls, so the activity's controller and the update service's controller are
    // different objects.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(
        activity, provideControllerProvider.get());
    LocationActivity_MembersInjector.injectUpdateDataService(
        activity, provideUpdateDataServiceProvider.get());
    LocationActivity_MembersInjector.injectBasket(activity, basketProvider.get());
  }

  /**
   * The commands are built directly here rather than through the command providers, so each
   * MainActivity gets new ones. A ClientCommand factory is also created afresh on each call, over
   * the same context provider. The cache is the scoped instance shared with the menu and history
   * fragments.
   */
  @Override
  public void inject(MainActivity activity) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(
        activity, provideControllerProvider.get());
    MainActivity_MembersInjector.injectGetFoodItemsCommand(
        activity, new GetFoodItemsCommand(contextProvider.get()));
    MainActivity_MembersInjector.injectCheckVersionAppCommand(
        activity, new CheckVersionAppCommand(contextProvider.get()));
    MainActivity_MembersInjector.injectSettingsCommand(
        activity, new GetSettingsCommand(contextProvider.get()));
    MainActivity_MembersInjector.injectClientInfoCommand(
        activity, ClientCommand_Factory.create(contextProvider).get());
    MainActivity_MembersInjector.injectBasket(activity, basketProvider.get());
    MainActivity_MembersInjector.injectFoodItemsCache(activity, provideFoodItemCacheProvider.get());
  }

  @Override
  public void inject(EmptyFragment fragment) {
    BaseFragment_MembersInjector.injectNorneNoController(fragment, provideControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(fragment, basketProvider.get());
  }

  @Override
  public void inject(SalesFragment fragment) {
    SalesFragment_MembersInjector.create(provideControllerProvider, basketProvider)
        .injectMembers(fragment);
  }

  @Override
  public void inject(AboutFragment fragment) {
    AboutFragment_MembersInjector.create(
            provideControllerProvider, basketProvider, getAboutCommandProvider)
        .injectMembers(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    SettingsFragment_MembersInjector.create(provideControllerProvider, basketProvider)
        .injectMembers(fragment);
  }

  @Override
  public void inject(ChatMainFragment fragment) {
    ChatMainFragment_MembersInjector.create(provideControllerProvider, basketProvider)
        .injectMembers(fragment);
  }

  /**
   * These activities take only the controller provider; each call to it gives a new controller.
   */
  @Override
  public void inject(DeveloperSettingsActivity activity) {
    DeveloperSettingsActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    LoginActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  @Override
  public void inject(AuthCodeActivity activity) {
    AuthCodeActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  @Override
  public void inject(BonusesActivity activity) {
    BonusesActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  @Override
  public void inject(UserFragment fragment) {
    UserFragment_MembersInjector.create(provideControllerProvider, basketProvider)
        .injectMembers(fragment);
  }

  @Override
  public void inject(PersonalInfoActivity activity) {
    PersonalInfoActivity_MembersInjector.create(provideControllerProvider, basketProvider)
        .injectMembers(activity);
  }

  /**
   * A view, not a screen, injected the same way as the activities; it has its own controller
   * provider call.
   */
  @Override
  public void inject(PersonalInfoViewContent view) {
    PersonalInfoViewContent_MembersInjector.create(provideControllerProvider).injectMembers(view);
  }

  @Override
  public void inject(PickupAddressActivity activity) {
    PickupAddressActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  @Override
  public void inject(WebPaymentActivity activity) {
    WebPaymentActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  @Override
  public void inject(AddressListActivity activity) {
    // The addresses command provider is used only here; each get() gives a new command.
    AddressListActivity_MembersInjector.create(provideControllerProvider, getAddressesCommandProvider)
        .injectMembers(activity);
  }

  @Override
  public void inject(AddressDetailsActivity activity) {
    AddressDetailsActivity_MembersInjector.create(provideControllerProvider).injectMembers(activity);
  }

  /**
   * The setters throw at once on a null module; an AppModule that was never set is caught in build
   * instead.
   */
  public static final class Builder {
    private AppModule appModule;

    private CacheModule cacheModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder cacheModule(CacheModule cacheModule) {
      this.cacheModule = Preconditions.checkNotNull(cacheModule);
      return this;
    }

    public AppComponent build() {
      // Throws when appModule was never set; no default can be made, because the module needs the
      // Globals and Basket.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // With no CacheModule given, its no-argument constructor is used, so
      // builder().appModule(m).build() is enough.
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      return new DaggerAppComponent(appModule, cacheModule);
    }
  }
}
