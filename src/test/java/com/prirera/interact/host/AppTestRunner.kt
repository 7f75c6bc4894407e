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
 * once, OkHttp keeps the JVM's TLS); and the app's ServiceLocator not yet set, so the application the
 * test creates binds its own services. After each test, the activities it left are ended.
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
