/*
 * Populates a MainActivity's seven dependency fields from providers held since construction, under
 * Dagger's MembersInjector contract. Nothing is requested from a provider until injectMembers
 * runs, and then each one is called once, in the order listed there. Only the controller goes
 * through NorneNoBaseActivity_MembersInjector. The food-item command, version check, settings and
 * client commands, basket and food-item cache are written straight onto the activity by the static
 * setters here.
 */
package com.norneno.presentation.feature.main.activity;

import com.norneno.domain.Basket;
import com.norneno.domain.cache.IFoodItemsCache;
import com.norneno.domain.command.CheckVersionAppCommand;
import com.norneno.domain.command.ClientCommand;
import com.norneno.domain.command.GetFoodItemsCommand;
import com.norneno.domain.command.GetSettingsCommand;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<GetFoodItemsCommand> getFoodItemsCommandProvider;

  private final Provider<CheckVersionAppCommand> checkVersionAppCommandProvider;

  private final Provider<GetSettingsCommand> settingsCommandProvider;

  private final Provider<ClientCommand> clientInfoCommandProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<IFoodItemsCache> foodItemsCacheProvider;

  public MainActivity_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<GetFoodItemsCommand> getFoodItemsCommandProvider,
      Provider<CheckVersionAppCommand> checkVersionAppCommandProvider,
      Provider<GetSettingsCommand> settingsCommandProvider,
      Provider<ClientCommand> clientInfoCommandProvider, Provider<Basket> basketProvider,
      Provider<IFoodItemsCache> foodItemsCacheProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.getFoodItemsCommandProvider = getFoodItemsCommandProvider;
    this.checkVersionAppCommandProvider = checkVersionAppCommandProvider;
    this.settingsCommandProvider = settingsCommandProvider;
    this.clientInfoCommandProvider = clientInfoCommandProvider;
    this.basketProvider = basketProvider;
    this.foodItemsCacheProvider = foodItemsCacheProvider;
  }

  /**
   * Returns a new injector on every call and keeps no cache of injectors, with parameters in the
   * same order as the constructor.
   */
  public static MembersInjector<MainActivity> create(
      Provider<IController> norneNoControllerProvider,
      Provider<GetFoodItemsCommand> getFoodItemsCommandProvider,
      Provider<CheckVersionAppCommand> checkVersionAppCommandProvider,
      Provider<GetSettingsCommand> settingsCommandProvider,
      Provider<ClientCommand> clientInfoCommandProvider, Provider<Basket> basketProvider,
      Provider<IFoodItemsCache> foodItemsCacheProvider) {
    return new MainActivity_MembersInjector(norneNoControllerProvider, getFoodItemsCommandProvider, checkVersionAppCommandProvider, settingsCommandProvider, clientInfoCommandProvider, basketProvider, foodItemsCacheProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The base activity's field is set before the subclass's own. A new base field belongs in
    // NorneNoBaseActivity_MembersInjector, not here.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    // Each get() happens here, at injection time, so a provider that builds a new object per call
    // gives this activity its own instance.
    injectGetFoodItemsCommand(instance, getFoodItemsCommandProvider.get());
    injectCheckVersionAppCommand(instance, checkVersionAppCommandProvider.get());
    injectSettingsCommand(instance, settingsCommandProvider.get());
    injectClientInfoCommand(instance, clientInfoCommandProvider.get());
    // Here the basket goes through this class's own injectBasket rather than
    // NorneNoBaseActivity_MembersInjector, so it is assigned as a MainActivity field alongside the
    // commands; the fragment injectors use their base-class setter for it instead.
    injectBasket(instance, basketProvider.get());
    injectFoodItemsCache(instance, foodItemsCacheProvider.get());
  }

  /**
   * Each static setter writes one field directly, so the target fields must not be private; a null
   * instance throws NullPointerException on the assignment.
   */
  public static void injectGetFoodItemsCommand(MainActivity instance,
      GetFoodItemsCommand getFoodItemsCommand) {
    instance.getFoodItemsCommand = getFoodItemsCommand;
  }

  public static void injectCheckVersionAppCommand(MainActivity instance,
      CheckVersionAppCommand checkVersionAppCommand) {
    instance.checkVersionAppCommand = checkVersionAppCommand;
  }

  public static void injectSettingsCommand(MainActivity instance,
      GetSettingsCommand settingsCommand) {
    instance.settingsCommand = settingsCommand;
  }

  public static void injectClientInfoCommand(MainActivity instance,
      ClientCommand clientInfoCommand) {
    instance.clientInfoCommand = clientInfoCommand;
  }

  /**
   * Assigns whatever Basket it is given; whether this is the same object the fragments receive
   * depends on how the Basket provider is bound, not on this method.
   */
  public static void injectBasket(MainActivity instance, Basket basket) {
    instance.basket = basket;
  }

  public static void injectFoodItemsCache(MainActivity instance, IFoodItemsCache foodItemsCache) {
    instance.foodItemsCache = foodItemsCache;
  }
}
