/*
 * Stores string values encrypted. putValue creates a keystore key named after the entry key,
 * encrypts the value and saves the ciphertext in shared preferences under that same key, and get
 * reverses this. Crypto exceptions are caught instead of thrown and posted on the bus as a
 * SecureTokenException named after the exception class. A failed write therefore leaves storage
 * unchanged, and a failed read returns null.
 */
package com.prirera.interact.services

import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.SecureTokenException
import com.prirera.interact.interfaces.IKeystoreService
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.squareup.otto.Bus
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * secure token service for keystore
 */
class SecureTokenService: ISecureTokenService {
    private val keystoreService: IKeystoreService
    private val sharedPreferences: ISharedPreferencesService
    private val bus: Bus

    /**
     * store encrypted key vaule pair
     */
    override fun putValue(key: String, value: String) {
        try {
            // createKey runs on every put, using the same key name that get later passes to
            // decryptValue.
            keystoreService.createKey(key)

            // If encryption yields null, nothing is written and any previous ciphertext for the
            // key stays stored.
            keystoreService.encryptValue(key, value)?.let {
                sharedPreferences.putString(key, it)
            }
        } catch (e: NoSuchAlgorithmException) {
            bus.post(SecureTokenException("NoSuchAlgorithmException"))
        } catch (e: InvalidKeyException) {
            bus.post(SecureTokenException("InvalidKeyException"))
        } catch (e: InvalidAlgorithmParameterException) {
            bus.post(SecureTokenException("InvalidAlgorithmParameterException"))
        } catch (e: NoSuchProviderException) {
            bus.post(SecureTokenException("NoSuchProviderException"))
        } catch (e: BadPaddingException) {
            bus.post(SecureTokenException("BadPaddingException"))
        } catch (e: IllegalBlockSizeException) {
            bus.post(SecureTokenException("IllegalBlockSizeException"))
        } catch (e: NoSuchPaddingException) {
            bus.post(SecureTokenException("NoSuchPaddingException"))
        }
    }
    
    override fun removeValue(key: String) {
        // Only the stored ciphertext is removed. The keystore key created by putValue is not
        // touched here.
        sharedPreferences.remove(key)
    }

    /**
     * read secure token for specified key
     */
    override fun get(key: String): String? {
        var result: String? = null

        try {
            // A missing entry returns null at once, without touching the keystore or posting
            // anything.
            val encryptedData = sharedPreferences.get(key) ?: return null
            result = keystoreService.decryptValue(key, encryptedData)
        } catch (e: NoSuchAlgorithmException) {
            bus.post(SecureTokenException("NoSuchAlgorithmException"))
        } catch (e: NoSuchPaddingException) {
            bus.post(SecureTokenException("NoSuchPaddingException"))
        } catch (e: InvalidKeyException) {
            bus.post(SecureTokenException("InvalidKeyException"))
        } catch (e: BadPaddingException) {
            bus.post(SecureTokenException("BadPaddingException"))
        } catch (e: IllegalBlockSizeException) {
            bus.post(SecureTokenException("IllegalBlockSizeException"))
        }

        // This is null when decryption threw one of the caught exceptions, after the event has
        // been posted.
        return result
    }

    /**
     * All three dependencies must already be registered with the ServiceLocator when this service
     * is constructed.
     */
    init {
        keystoreService = ServiceLocator.getInstance().require(IKeystoreService::class.java)
        sharedPreferences = ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)
        bus = ServiceLocator.getInstance().require(Bus::class.java)
    }

}
