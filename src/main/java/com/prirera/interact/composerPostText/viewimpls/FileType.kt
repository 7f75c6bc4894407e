/*
 * Chooses which upload list, media or documents, a change targets.
 */
package com.prirera.interact.composerPostText.viewimpls

enum class FileType {
    Media,
    Document
}
