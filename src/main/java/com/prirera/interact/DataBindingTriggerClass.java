/*
 * Empty class carrying the BindingBuildInfo annotation; it has no members.
 */
package com.prirera.interact;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
