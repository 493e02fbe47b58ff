/*
 * Supplies a MenuFragment with its controller, basket, food-item command, food-item cache and
 * favorites repository, under Dagger's MembersInjector contract. The constructor and create only
 * store the providers, and injectMembers calls each get() once. The first two values go through
 * BaseFragment_MembersInjector, so the inherited fields are set before the fragment's own three.
 * The static setters here then assign those three directly.
 */
package com.norneno.presentation.feature.menu.fragment;

import com.norneno.domain.Basket;
import com.norneno.domain.cache.IFoodItemsCache;
import com.norneno.domain.command.GetFoodItemsCommand;
import com.norneno.domain.controller.IController;
import com.norneno.domain.repository.favorite.IFavoriteRepository;
import com.norneno.presentation.base.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final Provider<IController> norneNoControllerProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<GetFoodItemsCommand> getFoodItemsCommandProvider;

  private final Provider<IFoodItemsCache> foodItemsCacheProvider;

  private final Provider<IFavoriteRepository> favoriteRepositoryProvider;

  public MenuFragment_MembersInjector(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider, Provider<GetFoodItemsCommand> getFoodItemsCommandProvider,
      Provider<IFoodItemsCache> foodItemsCacheProvider,
      Provider<IFavoriteRepository> favoriteRepositoryProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
    this.basketProvider = basketProvider;
    this.getFoodItemsCommandProvider = getFoodItemsCommandProvider;
    this.foodItemsCacheProvider = foodItemsCacheProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
  }

  /**
   * Returns a new injector per call, with the five providers in the same order as the constructor.
   */
  public static MembersInjector<MenuFragment> create(Provider<IController> norneNoControllerProvider,
      Provider<Basket> basketProvider, Provider<GetFoodItemsCommand> getFoodItemsCommandProvider,
      Provider<IFoodItemsCache> foodItemsCacheProvider,
      Provider<IFavoriteRepository> favoriteRepositoryProvider) {
    return new MenuFragment_MembersInjector(norneNoControllerProvider, basketProvider, getFoodItemsCommandProvider, foodItemsCacheProvider, favoriteRepositoryProvider);
  }

  @Override
  public void injectMembers(MenuFragment instance) {
    BaseFragment_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
    BaseFragment_MembersInjector.injectBasket(instance, basketProvider.get());
    injectGetFoodItemsCommand(instance, getFoodItemsCommandProvider.get());
    injectFoodItemsCache(instance, foodItemsCacheProvider.get());
    // The favorites repository is the one dependency this fragment has beyond what the
    // history-details fragment receives. It is set last, after the food-item command and cache.
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
  }

  /**
   * Setters write the fields directly, so the fragment's fields must be non-private; passing null
   * as the instance throws NullPointerException.
   */
  public static void injectGetFoodItemsCommand(MenuFragment instance,
      GetFoodItemsCommand getFoodItemsCommand) {
    instance.getFoodItemsCommand = getFoodItemsCommand;
  }

  public static void injectFoodItemsCache(MenuFragment instance, IFoodItemsCache foodItemsCache) {
    instance.foodItemsCache = foodItemsCache;
  }

  public static void injectFavoriteRepository(MenuFragment instance,
      IFavoriteRepository favoriteRepository) {
    instance.favoriteRepository = favoriteRepository;
  }
}
