package com.evlarex.doooly.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate com.evlarex.doooly.base.GlideApp.
 */
@GlideModule
public final class RHGlideModule extends AppGlideModule {
}
