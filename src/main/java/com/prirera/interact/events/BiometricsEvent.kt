/*
 * Empty marker class; an instance carries no data beyond its type.
 */
package com.prirera.interact.events

class BiometricsEvent
