package com.prirera.interact.host

import com.prirera.interact.ServiceLocator
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.security.Security

/**
 * Robolectric, with what a device and a new process give each test: the device key store; Retrofit
 * set up as on Android, where it hands each response to the main thread (Retrofit reads the VM name
 * once, OkHttp keeps the JVM's TLS); the app's ServiceLocator not yet set, so the application the
 * test creates binds its own services; the app's database empty; and FileProvider's directories not
 * yet read. After each test, the activities it left are ended.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(DeviceKeyStore())
        val loader = sandbox.robolectricClassLoader
        Class.forName("okhttp3.internal.platform.Platform", true, loader)
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, loader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        val locator = sandbox.bootstrappedClass<Any>(ServiceLocator::class.java)
        locator.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
        // A new device: nothing in the app's database (the Realm stand-in keeps it for the process).
        (sandbox.bootstrappedClass<Any>(io.realm.Realm::class.java).getDeclaredField("STORES")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // FileProvider keeps the directories of the first app it served; each test's app has its own.
        val fileProvider = sandbox.bootstrappedClass<Any>(androidx.core.content.FileProvider::class.java)
        (fileProvider.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        try {
            bootstrappedMethod.declaringClass.classLoader.loadClass(AppHost::class.java.name).getMethod("closeAll").invoke(null)
        } finally {
            super.afterTest(method, bootstrappedMethod)
        }
    }
}
