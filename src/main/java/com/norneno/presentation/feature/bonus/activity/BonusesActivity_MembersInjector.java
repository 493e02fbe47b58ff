/*
 * Supplies a BonusesActivity with its controller after construction. It reads an IController from
 * the provider and hands it to the setter in NorneNoBaseActivity_MembersInjector, which writes the
 * field.
 */
package com.norneno.presentation.feature.bonus.activity;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BonusesActivity_MembersInjector implements MembersInjector<BonusesActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public BonusesActivity_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<BonusesActivity> create(
      Provider<IController> norneNoControllerProvider) {
    return new BonusesActivity_MembersInjector(norneNoControllerProvider);
  }

  /**
   * No other field is touched, and each call asks the provider again.
   */
  @Override
  public void injectMembers(BonusesActivity instance) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(
        instance, norneNoControllerProvider.get());
  }
}
