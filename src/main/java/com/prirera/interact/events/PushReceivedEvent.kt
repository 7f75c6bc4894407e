/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.prirera.interact.events

class PushReceivedEvent
