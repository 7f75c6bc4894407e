package com.prirera.interact.host;

import android.content.RestrictionsManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * The host's part: a device with no managed configuration answers an empty bundle of application
 * restrictions, where Robolectric's own shadow answers null.
 */
@Implements(RestrictionsManager.class)
public class DeviceRestrictionsShadow extends ShadowRestrictionsManager {
    @Implementation
    @Override
    protected Bundle getApplicationRestrictions() {
        Bundle restrictions = super.getApplicationRestrictions();
        return restrictions != null ? restrictions : new Bundle();
    }
}
