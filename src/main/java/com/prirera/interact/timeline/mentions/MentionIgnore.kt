/*
 * Pairs a mention type with an id as two read-only values.
 */
package com.prirera.interact.timeline.mentions

import com.prirera.interact.enums.MentionsType

class MentionIgnore(val type: MentionsType, val id: String){
}
