/*
 * Declares FilesHelperService as an implementation of IFilesHelperService with no members of its
 * own.
 */
package com.prirera.interact.helpers

class FilesHelperService: IFilesHelperService
