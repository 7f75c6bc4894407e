/*
 * Creates an RSA key pair under an alias in the Android keystore, then encrypts strings with the
 * public key from the alias's certificate and decrypts them with its private key. Ciphertext
 * passes in and out as single-line Base64 over UTF-8 text. During key creation the default locale
 * is switched to English and restored in a finally block. Both key lookups return null on any
 * error, which the public methods turn into InvalidKeyException.
 */
package com.prirera.interact.services

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.prirera.interact.interfaces.IKeystoreService
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class KeystoreService : BaseAppContextService(), IKeystoreService {

    // Forces the English locale while the certificate is created
    private fun forceEnglishLocale() {
        val englishLocale = Locale.ENGLISH
        setLocale(englishLocale)
    }

    private fun setLocale(locale: Locale) {
        Locale.setDefault(locale)
    }

    companion object {
        /**
         * Both directions use the same transformation, which must match the PKCS1 padding the key
         * is restricted to when it is generated.
         */
        private fun createRsaCipher(): Cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding")

    }

    //region Create Key

    override fun createKey(alias: String?) {
        // Null or empty aliases are rejected before the default locale is changed.
        if (alias.isNullOrEmpty())
            throw IllegalArgumentException("Invalid alias")

        // Set the default locale back before we return
        val defaultLocale = Locale.getDefault()

        forceEnglishLocale()

        // The finally block restores the saved locale even when key generation throws.
        try {
            createKeyPair(alias)
        } finally {
            setLocale(defaultLocale)
        }
    }

    /**
     * The certificate is valid from now until one year later; its serial number is the absolute
     * hash of the alias, so an alias hashing to -5 gets serial 5.
     */
    private fun createKeyPair(alias: String) {
        try {
            val notBefore = GregorianCalendar()
            val notAfter = GregorianCalendar()
            // Valid for 1 year
            notAfter.add(Calendar.YEAR, 1)

            // With the AndroidKeyStore provider, generating a pair stores it under the alias, so
            // it can be fetched later by name.
            val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
            // The key allows both encryption and decryption, has a 1024-bit modulus and the public
            // exponent F4 (65537), and needs no user authentication.
            keyPairGenerator.initialize(KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                    .setCertificateSubject(X500Principal("CN=$alias"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setCertificateSerialNumber(BigInteger.valueOf(Math.abs(alias.hashCode()).toLong()))
                    .setCertificateNotBefore(notBefore.time)
                    .setCertificateNotAfter(notAfter.time)
                    .setAlgorithmParameterSpec(RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4))
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(false)
                    .build())

            // The returned pair is discarded; the get methods below look the keys up again by
            // alias.
            keyPairGenerator.generateKeyPair()
        } catch (e: NoSuchProviderException) {
            // Just rethrow
            throw RuntimeException(e)
        } catch (e: NoSuchAlgorithmException) {
            // Just rethrow
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            // Just rethrow
            throw RuntimeException(e)
        }
    }

    //endregion

    //region Decrypt

    private fun getPrivateKey(alias: String): PrivateKey? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The keystore has to be loaded, with no input stream, before its entries can be read.
            keyStore.load(null)
            // For an unknown alias getKey returns null, and the cast to a non-null PrivateKey
            // throws, so the catch turns it into null.
            keyStore.getKey(alias, null) as PrivateKey
        } catch (e: Exception) {
            null
        }
    }

    override fun decryptValue(alias: String, encryptedValue: String): String {
        val key = getPrivateKey(alias)?: throw InvalidKeyException("Key not found")

        val cipher = createRsaCipher()
        cipher.init(Cipher.DECRYPT_MODE, key)
        // Expects unwrapped Base64, as produced by encryptValue.
        val bytes = Base64.decode(encryptedValue, Base64.NO_WRAP)

        val decodedBytes = cipher.doFinal(bytes)
        // The bytes are read as UTF-8, the reverse of encryptValue's encoding.
        return decodedBytes.toString(Charsets.UTF_8)
    }

    //endregion

    //region Encrypt

    private fun getPublicKey(alias: String): PublicKey? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // getCertificate returns null for an unknown alias, so reading publicKey throws and
            // the catch yields null.
            keyStore.getCertificate(alias).publicKey
        } catch (e: Exception) {
            null
        }
    }

    override fun encryptValue(alias: String, unencryptedValue: String): String {
        val key = getPublicKey(alias)?: throw InvalidKeyException("Key not found")

        val cipher = createRsaCipher()
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // With a 1024-bit key and PKCS1 padding one block holds at most 128 - 11 = 117 bytes, so
        // longer UTF-8 input makes doFinal throw.
        val bytes = cipher.doFinal(unencryptedValue.toByteArray(Charsets.UTF_8))
        // NO_WRAP gives a single line with no breaks, which decryptValue decodes with the same
        // flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
    //end region

}
