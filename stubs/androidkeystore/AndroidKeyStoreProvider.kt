// Stand-in for the device's "AndroidKeyStore", which Robolectric lacks: AES keys made from a
// KeyGenParameterSpec and kept in memory, so that MasterKey and EncryptedSharedPreferences work.
package androidkeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "In-memory AndroidKeyStore") {

    init {
        put("KeyStore.AndroidKeyStore", KeyStoreSpiImpl::class.java.name)
        put("KeyGenerator.AES", AesKeyGeneratorSpi::class.java.name)
    }

    class KeyStoreSpiImpl : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = keys[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesKeyGeneratorSpi : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            random?.let { this.random = it }
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec)
            val bytes = ByteArray((if (spec.keySize > 0) spec.keySize else 256) / 8).also { random.nextBytes(it) }
            // Purposes, block modes and paddings in the spec are not enforced here: the key is a
            // plain SecretKeySpec, whereas the device keystore limits a key to what its spec
            // allows.
            return SecretKeySpec(bytes, "AES").also { keys[spec.keystoreAlias] = it }
        }
    }

    companion object {
        /**
         * Keys sit in one static map, shared by every KeyStore and generator for the life of the
         * JVM, unlike the device keystore, which keeps them in system storage.
         */
        private val keys = mutableMapOf<String, SecretKey>()

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
