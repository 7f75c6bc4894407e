/*
 * Stores and reads string and boolean values in one private SharedPreferences file, which is
 * opened again from the application context on every call. Each write opens an editor, applies a
 * single change and commits it synchronously, so the value is persisted before the method returns.
 */
package com.prirera.interact.services

import android.annotation.SuppressLint
import android.content.Context
import com.prirera.interact.interfaces.ISharedPreferencesService

// Helper methods for getting stuff into {@link android.content.SharedPreferences}.
class SharedPreferencesService : BaseAppContextService(), ISharedPreferencesService {
    companion object {
        /**
         * Every method opens this same file name, so a value put by one method is read back by the
         * others.
         */
        private const val PREFERENCES_LOCATION = "com.prirera.interact.SharedPreferencesService"
    }

    @SuppressLint("ApplySharedPref")
    override fun putString(key: String, value: String) {
        val context = appContext
        context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE).edit().apply {
            putString(key, value)
            // Unlike apply(), commit() writes on the calling thread, which is why the lint check
            // is suppressed; its boolean success result is not read.
            commit()
        }
    }


    @SuppressLint("ApplySharedPref")
    override fun getBoolean(key: String, def: Boolean): Boolean {
        val context = appContext
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key, def)
    }

    @SuppressLint("ApplySharedPref")
    override fun putBoolean(key: String, value: Boolean) {
        val context = appContext
        context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE).edit().apply {
            putBoolean(key, value)
            commit()
        }
    }


    override fun get(key: String): String? {
        val context = appContext
        return context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE).getString(key, null)
    }

    @SuppressLint("ApplySharedPref")
    override fun remove(key: String) {
        val context = appContext
        context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE).edit().apply {
            remove(key)
            commit()
        }
    }
}
