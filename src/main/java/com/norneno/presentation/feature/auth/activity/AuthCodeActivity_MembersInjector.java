/*
 * Sets the controller on an AuthCodeActivity after the activity exists. It takes an IController
 * from the provider and passes it to NorneNoBaseActivity_MembersInjector, whose setter writes that
 * field.
 */
package com.norneno.presentation.feature.auth.activity;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthCodeActivity_MembersInjector implements MembersInjector<AuthCodeActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public AuthCodeActivity_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<AuthCodeActivity> create(
      Provider<IController> norneNoControllerProvider) {
    return new AuthCodeActivity_MembersInjector(norneNoControllerProvider);
  }

  /**
   * A fresh value is fetched from the provider on each call.
   */
  @Override
  public void injectMembers(AuthCodeActivity instance) {
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
  }
}
