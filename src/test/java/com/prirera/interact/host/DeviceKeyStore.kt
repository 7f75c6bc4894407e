/*
 * Supplies an "AndroidKeyStore" security provider with an RSA key pair generator and a key store
 * that share one map. The generator takes its alias and key size from a KeyGenParameterSpec read
 * through reflection. It makes the pair with the JDK's RSA implementation and stores the pair with
 * a self-signed certificate under that alias. The store only reads, lists and deletes those
 * entries.
 */
package com.prirera.interact.host

import okhttp3.tls.HeldCertificate
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The host's part: the device's "AndroidKeyStore" provider, which Robolectric does not have. Key pairs
 * made by its RSA generator from a KeyGenParameterSpec are kept under the spec's alias, each with a
 * self-signed certificate, and the "AndroidKeyStore" key store hands them out again.
 */
class DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "the device key store, for tests") {
    init {
        // Each entry maps a service type and algorithm to a class name, which the JCA builds by
        // reflection. Both nested classes therefore keep public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", Generator::class.java.name)
    }

    class Generator : KeyPairGeneratorSpi() {
        private var alias = ""
        /**
         * 2048 stays the size unless initialize is given a key size or a spec carrying an
         * RSAKeyGenParameterSpec.
         */
        private var bits = 2048

        override fun initialize(keysize: Int, random: SecureRandom?) {
            bits = keysize
        }

        // The spec is android.security.keystore.KeyGenParameterSpec, read by its getters.
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // The alias read here is the key the generated pair is stored under. A spec without
            // this getter throws NoSuchMethodException.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            val rsa = params.javaClass.getMethod("getAlgorithmParameterSpec").invoke(params)
            // Any other algorithm spec leaves the key size as it was.
            if (rsa is RSAKeyGenParameterSpec) bits = rsa.keysize
        }

        override fun generateKeyPair(): KeyPair {
            // Naming the SunRsaSign provider makes the JDK generate the keys, so the lookup never
            // lands on this provider's own RSA entry.
            val pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(bits) }.generateKeyPair()
            // The certificate is self-signed, with the alias as its common name.
            val certificate = HeldCertificate.Builder().keyPair(pair).commonName(alias).build().certificate
            // Generating again under the same alias replaces the earlier pair and certificate.
            synchronized(entries) { entries[alias] = pair to certificate }
            return pair
        }
    }

    class Store : KeyStoreSpi() {
        /**
         * Loading and storing do nothing, because entries live in the companion map for the life
         * of the JVM and every Store instance sees the same ones.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entry(alias)?.first?.private
        override fun engineGetCertificate(alias: String): Certificate? = entry(alias)?.second
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entry(alias)?.let { arrayOf(it.second) }
        /**
         * The creation date is the time of the query, not the time the pair was made.
         */
        override fun engineGetCreationDate(alias: String): Date? = entry(alias)?.let { Date() }
        override fun engineContainsAlias(alias: String) = entry(alias) != null
        override fun engineIsKeyEntry(alias: String) = entry(alias) != null
        /**
         * Every entry is a key entry with its certificate; none is certificate-only.
         */
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineSize() = synchronized(entries) { entries.size }
        /**
         * The aliases are copied under the lock, so later changes do not affect an enumeration
         * already handed out.
         */
        override fun engineAliases(): Enumeration<String> = synchronized(entries) { Collections.enumeration(entries.keys.toList()) }
        override fun engineDeleteEntry(alias: String) { synchronized(entries) { entries.remove(alias) } }
        /**
         * Looks up by the certificate's equals method and returns the first alias that matches.
         */
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            synchronized(entries) { entries.entries.firstOrNull { it.value.second == cert }?.key }
        /**
         * Entries can only come from the generator; every way of setting one throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the key pair generator")
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the key pair generator")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("keys are made by the key pair generator")

        private fun entry(alias: String) = synchronized(entries) { entries[alias] }
    }

    companion object {
        /**
         * Shared by all Generator and Store instances; every access synchronizes on the map
         * itself.
         */
        private val entries = mutableMapOf<String, Pair<KeyPair, Certificate>>()
    }
}
