/*
 * Gives Dagger 1 its view of TestModule. One binding maps the android.content.Context key to the
 * module's provideApplicationContext. SplashActivity is listed as a member-injection target.
 */
package com.zendevio.modules;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class TestModule$$ModuleAdapter extends ModuleAdapter<TestModule> {
  private static final String[] INJECTS = { "members/com.zendevio.ui.activities.SplashActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public TestModule$$ModuleAdapter() {
    // This adapter has no newModule override, so the graph cannot build TestModule on its own; an
    // instance constructed with the application has to be supplied.
    super(com.zendevio.modules.TestModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, TestModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
  }

  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final TestModule module;

    public ProvideApplicationContextProvidesAdapter(TestModule module) {
      // The binding is not singleton, but it returns the one Context held by the module, so every
      // caller gets the same object.
      super("android.content.Context", false, "com.zendevio.modules.TestModule", "provideApplicationContext");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Context get() {
      return module.provideApplicationContext();
    }
  }
}
