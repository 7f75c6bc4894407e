/*
 * Singleton ILogger that InteractApplication binds as the app logger.
 */
package com.prirera.interact

import com.prirera.interact.interfaces.ILogger

object LOG : ILogger
