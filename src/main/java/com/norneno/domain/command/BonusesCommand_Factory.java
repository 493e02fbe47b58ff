/*
 * Builds a new BonusesCommand on every get() from three providers: a Context, an Integer limit and
 * a String last id, passed to the constructor in that order.
 */
package com.norneno.domain.command;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BonusesCommand_Factory
    implements Factory<BonusesCommand> {
  private final Provider<Context> contextProvider;

  private final Provider<Integer> limitProvider;

  private final Provider<String> lastIdProvider;

  public BonusesCommand_Factory(
      Provider<Context> contextProvider,
      Provider<Integer> limitProvider,
      Provider<String> lastIdProvider) {
    this.contextProvider = contextProvider;
    this.limitProvider = limitProvider;
    this.lastIdProvider = lastIdProvider;
  }

  /**
   * Nothing is cached here. Each call reads all three providers again, so a second get() yields a
   * separate command built from whatever values they return at that moment.
   */
  @Override
  public BonusesCommand get() {
    return new BonusesCommand(
        contextProvider.get(), limitProvider.get(), lastIdProvider.get());
  }

  public static BonusesCommand_Factory create(
      Provider<Context> contextProvider,
      Provider<Integer> limitProvider,
      Provider<String> lastIdProvider) {
    return new BonusesCommand_Factory(contextProvider, limitProvider, lastIdProvider);
  }
}
