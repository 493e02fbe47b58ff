/*
 * Dagger member injection for NorneNoBaseActivity: it fills the activity's norneNoController field
 * with the IController that the provider supplies.
 */
package com.norneno.presentation.base.activity;

import com.norneno.domain.controller.IController;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NorneNoBaseActivity_MembersInjector
    implements MembersInjector<NorneNoBaseActivity> {
  private final Provider<IController> norneNoControllerProvider;

  public NorneNoBaseActivity_MembersInjector(Provider<IController> norneNoControllerProvider) {
    this.norneNoControllerProvider = norneNoControllerProvider;
  }

  public static MembersInjector<NorneNoBaseActivity> create(
      Provider<IController> norneNoControllerProvider) {
    return new NorneNoBaseActivity_MembersInjector(norneNoControllerProvider);
  }

  @Override
  public void injectMembers(NorneNoBaseActivity instance) {
    // The provider is read at injection time, so the activity gets whatever its binding returns at
    // that moment.
    injectNorneNoController(instance, norneNoControllerProvider.get());
  }

  /**
   * Being static, this sets the field directly without a provider; the field must therefore be
   * visible from this package.
   */
  public static void injectNorneNoController(
      NorneNoBaseActivity instance, IController norneNoController) {
    instance.norneNoController = norneNoController;
  }
}
