/*
 * Replaces Resources.getBoolean for the whole test run. The default-touch-mode flag always reads
 * false, and every other id is handed unchanged to the real method through a @Direct reflector.
 */
package com.obdevo.tv;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host is a TV: its framework sets config_defaultInTouchMode false, so a view whose window is not
 * attached yet is not in touch mode and a screen's early requestFocus holds. Robolectric's framework
 * resources say true (a phone); every other resource is read as before. Listed in robolectric.properties.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
	@RealObject
	private Resources resources;

	@Implementation
	protected boolean getBoolean(int id) {
		// The touch-mode id short-circuits to false without reading anything. Any other id calls
		// the real getBoolean, bypassing this shadow so that it does not call itself.
		return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(ResourcesReflector.class, resources).getBoolean(id);
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		boolean getBoolean(int id);
	}
}
