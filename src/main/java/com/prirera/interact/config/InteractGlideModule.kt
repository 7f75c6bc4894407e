package com.prirera.interact.config

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app global Glide module
 */
@GlideModule
class InteractGlideModule : AppGlideModule()
