/*
 * Creates keys under an alias and encrypts or decrypts string values with them, using
 * java.security and javax.crypto types. Each method declares through @Throws the checked
 * exceptions its callers must expect, which Java callers also see. createKey accepts a null alias,
 * and encryptValue may return null, while decryptValue returns a non-null String.
 */
package com.prirera.interact.interfaces

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

internal interface IKeystoreService {

    @Throws(
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class
    )
    fun createKey(alias: String?)

    @Throws(
        NoSuchAlgorithmException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptValue(alias: String, unencryptedValue: String): String?

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun decryptValue(alias: String, encryptedValue: String): String

}
