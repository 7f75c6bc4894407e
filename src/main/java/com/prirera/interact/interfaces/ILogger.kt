package com.prirera.interact.interfaces

/**
 * This is a marker interface.
 */
public interface ILogger
