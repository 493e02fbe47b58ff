/*
 * Produces a new GetTranslateCommand on each get(), taking the Context from its provider at call
 * time. create() only wraps the constructor, and no built command is kept between calls.
 */
package com.norneno.domain.command;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTranslateCommand_Factory
    implements Factory<GetTranslateCommand> {
  private final Provider<Context> contextProvider;

  public GetTranslateCommand_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetTranslateCommand get() {
    return new GetTranslateCommand(
        contextProvider.get());
  }

  public static GetTranslateCommand_Factory create(
      Provider<Context> contextProvider) {
    return new GetTranslateCommand_Factory(contextProvider);
  }
}
