/*
 * Tells Dagger 1 how to build a BriefingFragmentFactory. The adapter can create a BriefingModule
 * itself through newModule. It contributes one binding whose get() calls the module's
 * provideBriefingFragmentFactory. It also lists BriefingSlidePagerAdapter as a type that may
 * receive member injection.
 */
package com.zendevio.modules;

import com.zendevio.ui.fragments.briefing.BriefingFragmentFactory;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class BriefingModule$$ModuleAdapter extends ModuleAdapter<BriefingModule> {
  private static final String[] INJECTS = { "members/com.zendevio.adapters.BriefingSlidePagerAdapter", };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public BriefingModule$$ModuleAdapter() {
    // Arguments in order: module class, injectable keys, no static injections, overrides false, no
    // includes, complete true, library false.
    super(com.zendevio.modules.BriefingModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public BriefingModule newModule() {
    return new BriefingModule();
  }

  @Override
  public void getBindings(BindingsGroup map, BriefingModule module) {
    // The string key is the factory's fully qualified name, so a request for that type resolves to
    // this binding.
    map.contributeProvidesBinding("com.zendevio.ui.fragments.briefing.BriefingFragmentFactory", new ProvideBriefingFragmentFactoryProvidesAdapter(module));
  }

  public static final class ProvideBriefingFragmentFactoryProvidesAdapter extends ProvidesBinding<BriefingFragmentFactory> implements Provider<BriefingFragmentFactory> {
    private final BriefingModule module;

    public ProvideBriefingFragmentFactoryProvidesAdapter(BriefingModule module) {
      // The second argument, false, marks the binding as not singleton, so each get() builds a
      // fresh factory.
      super("com.zendevio.ui.fragments.briefing.BriefingFragmentFactory", false, "com.zendevio.modules.BriefingModule", "provideBriefingFragmentFactory");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public BriefingFragmentFactory get() {
      return module.provideBriefingFragmentFactory();
    }
  }
}
