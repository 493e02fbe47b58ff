/*
 * Dagger members injector for WebPaymentActivity, which takes only the controller. injectMembers
 * fetches it from the stored provider and passes it to NorneNoBaseActivity_MembersInjector's
 * static setter.
 */
package com.norneno.presentation.feature.webpayment.activity;

import com.norneno.domain.controller.IController;
import com.norneno.presentation.base.activity.NorneNoBaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebPaymentActivity_MembersInjector implements MembersInjector<WebPaymentActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public WebPaymentActivity_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<WebPaymentActivity> create(Provider<IController> norneNoControllerProvider) {
    return new WebPaymentActivity_MembersInjector(norneNoControllerProvider);
  }

  @Override
  public void injectMembers(WebPaymentActivity instance) {
    // The provider is asked on every injection; this class declares no setter of its own.
    NorneNoBaseActivity_MembersInjector.injectNorneNoController(instance, norneNoControllerProvider.get());
  }
}
