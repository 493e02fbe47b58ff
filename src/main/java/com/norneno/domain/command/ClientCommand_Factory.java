/*
 * Hands out a new ClientCommand on each get(), built from the Context its provider returns at that
 * moment; create() is a static shortcut for the constructor.
 */
package com.norneno.domain.command;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientCommand_Factory
    implements Factory<ClientCommand> {
  private final Provider<Context> contextProvider;

  public ClientCommand_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * No command is kept, so two calls give two separate objects.
   */
  @Override
  public ClientCommand get() {
    return new ClientCommand(
        contextProvider.get());
  }

  public static ClientCommand_Factory create(
      Provider<Context> contextProvider) {
    return new ClientCommand_Factory(contextProvider);
  }
}
