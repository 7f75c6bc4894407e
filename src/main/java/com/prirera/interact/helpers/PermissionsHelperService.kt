/*
 * Bare implementation of IPermissionsHelperService that adds no members of its own.
 */
package com.prirera.interact.helpers

class PermissionsHelperService: IPermissionsHelperService {
}
