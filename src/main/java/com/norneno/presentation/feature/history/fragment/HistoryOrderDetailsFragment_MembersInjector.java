/*
 * Fills the dependency fields of a HistoryOrderDetailsFragment from four javax.inject providers,
 * under Dagger's MembersInjector contract. The constructor and the create factory only store the
 * providers, and each provider is asked for a value once per injectMembers call. The controller
 * and basket go through BaseFragment_MembersInjector, so the base fragment's fields are set first.
 * The fragment's own food-item command and cache are then written directly by the static setters
 * here.
 */
package com.norneno.presentation.feature.history.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.cache.IFoodItemsCache;
import com.norneno.domain.command.GetFoodItemsCommand;
import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryOrderDetailsFragment_MembersInjector implements MembersInjector<HistoryOrderDetailsFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<GetFoodItemsCommand> getFoodItemsCommandProvider;

  private final Provider<IFoodItemsCache> foodItemsCacheProvider;

  public HistoryOrderDetailsFragment_MembersInjector(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider,
      Provider<GetFoodItemsCommand> getFoodItemsCommandProvider,
      Provider<IFoodItemsCache> foodItemsCacheProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
    this.getFoodItemsCommandProvider = getFoodItemsCommandProvider;
    this.foodItemsCacheProvider = foodItemsCacheProvider;
  }

  public static MembersInjector<HistoryOrderDetailsFragment> create(
      Provider<IController> norneNoControllerProvider, Provider<Basket> basketProvider,
      Provider<GetFoodItemsCommand> getFoodItemsCommandProvider,
      Provider<IFoodItemsCache> foodItemsCacheProvider) {
    return new HistoryOrderDetailsFragment_MembersInjector(norneNoControllerProvider, basketProvider, getFoodItemsCommandProvider, foodItemsCacheProvider);
  }

  @Override
  public void injectMembers(HistoryOrderDetailsFragment instance) {
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
    // The static setters below assign the fields directly, so getFoodItemsCommand and
    // foodItemsCache on the fragment must stay non-private and reachable from this package, or
    // this class stops compiling.
    injectGetFoodItemsCommand(instance, getFoodItemsCommandProvider.get());
    injectFoodItemsCache(instance, foodItemsCacheProvider.get());
  }

  /**
   * Can be called on its own, for example to set one field in a test without building the other
   * providers; a null instance throws NullPointerException on the assignment.
   */
  public static void injectGetFoodItemsCommand(HistoryOrderDetailsFragment instance,
      GetFoodItemsCommand getFoodItemsCommand) {
    instance.getFoodItemsCommand = getFoodItemsCommand;
  }

  public static void injectFoodItemsCache(HistoryOrderDetailsFragment instance,
      IFoodItemsCache foodItemsCache) {
    instance.foodItemsCache = foodItemsCache;
  }
}
