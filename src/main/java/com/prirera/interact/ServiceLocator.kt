package com.prirera.interact

import android.annotation.SuppressLint
import android.content.Context
import com.prirera.interact.exceptions.ServiceLocatorException
import java.util.HashMap

/**
 * A service locator which is used to resolve service implementations
 * inside the app based on given interface class.
 *
 * Accepts calls to bind services which are returned as singletons.
 *
 * Usage examples:
 * ```
 * val service = ServiceLocator.getInstance().require(IAuthenticationService::class.java)
 * service.logIn()
 *
 * val service = ServiceLocator.getInstance().find(IAuthenticationService::class.java)
 * service?.logIn()
 *
 * ServiceLocator.getInstance().bindInstance(sharedPreferencesObject, SharedPreferencesService::class.java);
 * ServiceLocator.getInstance().bindImplementation(MyClass::class.java, IMyInterface::class.java)
 * ```
 */
class ServiceLocator(private val context: Context) {

    /**
     * Keyed by interface class name. Holds objects bound with bindInstance and objects built on
     * demand from serviceClasses. An object built from a class is cached here too, so later
     * lookups return the same instance.
     */
    private val serviceInstances: MutableMap<String, Any?> = HashMap()

    /**
     * Implementation classes bound with bindImplementation. Each is constructed only on its first
     * lookup.
     */
    private val serviceClasses: MutableMap<String, Class<*>> = HashMap()


    private fun resolveService(name: String, applicationContext: Context): Any? {
        // The lock lives in the companion object, so every ServiceLocator object shares it. The
        // lock is reentrant, so nesting it inside bind calls does not deadlock.
        synchronized(lock) {
            var instance = serviceInstances[name]
            return if (instance != null) instance else {
                try {
                    if (serviceClasses.containsKey(name)) {

                        val clazz: Class<*> = serviceClasses[name]!!

                        // Prefers a constructor taking a Context and passes the application
                        // context to it. The no-arg constructor is tried only when that one does
                        // not exist.
                        instance = try {
                            clazz.getConstructor(Context::class.java)
                                .newInstance(applicationContext)
                        } catch (e: NoSuchMethodException) {
                            // Intentionally ignored exception.
                            // Gracefully fallback to simple constructor.
                            clazz.getConstructor().newInstance()
                        }
                        serviceInstances[name] = instance
                        instance
                    } else {
                        // An unbound name yields null here. require turns that null into a
                        // ServiceLocatorException.
                        null
                    }
                } catch (e: Exception) {
                    // Any construction failure is rethrown as IllegalArgumentException. This
                    // includes a missing no-arg constructor or a constructor that throws. So find
                    // can throw as well as return null.
                    throw IllegalArgumentException("Cannot initialize requested request: $name", e)
                }
            }
        }
    }

    @Throws(ServiceLocatorException::class)
    private fun ensureKeyAvailable(key: String) {
        synchronized(lock) {
            // Both maps are checked, so a name can be bound only once, whether as an instance or
            // as a class.
            if (serviceClasses.containsKey(key) || serviceInstances.containsKey(key)) {
                throw ServiceLocatorException("ServiceLocator key '$key' already exists")
            }
        }
    }

    /**
     * Binds a concrete class implementation against an interface class.
     *
     *
     * When `find` or `require` is called on the interface
     * class, it will return the concrete class specified here.
     *
     * @param implementationClass class to be returned for an interface class in `get` or `require`
     * @param interfaceClass interface class
     * @throws ServiceLocatorException if the interface already exists
     */
    @Throws(ServiceLocatorException::class)
    @Suppress("unused")
    fun bindImplementation(implementationClass: Class<*>, interfaceClass: Class<*>) {
        // Holding the lock across the check and the put keeps another thread from binding the same
        // key in between.
        synchronized(lock) {
            ensureKeyAvailable(interfaceClass.name)
            serviceClasses[interfaceClass.name] = implementationClass
        }
    }

    /**
     * Binds a concrete class instance against an interface class.
     *
     *
     * When `find` or `require` is called on the interface
     * class, it will return the instance specified here.
     *
     * @param implementation object instance which should be returned when requested
     * @param interfaceClass interface class
     * @throws ServiceLocatorException if the interface already exists
     */
    @Throws(ServiceLocatorException::class)
    fun bindInstance(implementation: Any, interfaceClass: Class<*>) {
        synchronized(lock) {
            ensureKeyAvailable(interfaceClass.name)
            serviceInstances[interfaceClass.name] = implementation
        }
    }

    /**
     * Gets the concrete instance of an interface specified.
     *
     * Throws [ServiceLocatorException] if not found.
     *
     * @param clazz interface class
     * @param <T> service instance type
     * @return object specified via `bindImplementation` or `bindInstance`
     * @throws IllegalArgumentException thrown when the object cannot be instantiated
     * @throws ServiceLocatorException if there is no service specified
    </T> */
    @Suppress("unused")
    @Throws(ServiceLocatorException::class)
    fun <T> require(clazz: Class<T>): T {
        return this.find(clazz) ?: throw ServiceLocatorException("Concrete implementation of $clazz not found")
    }

    /**
     * Gets the concrete instance of an interface specified or null if not found.
     *
     * @param clazz interface class
     * @param <T> service instance type
     * @return object specified via `bindImplementation` or `bindInstance`, null if not found
     * @throws IllegalArgumentException thrown when the object cannot be instantiated
    </T> */
    @Suppress("UNCHECKED_CAST")
    fun <T> find(clazz: Class<T>): T? {
        // The resolved object is not checked against clazz here. A binding of the wrong type fails
        // with ClassCastException where the caller uses the result.
        return resolveService(clazz.name, this.context) as T
    }

    inline fun <reified T> require(): T = require(T::class.java)

    inline fun <reified T> find(): T? = find(T::class.java)

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var Instance: ServiceLocator

        private val lock = Object()

        fun getInstance(): ServiceLocator {
            // Throws UninitializedPropertyAccessException until init or setInstance has run.
            return Instance
        }

        val instance: ServiceLocator
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun init(context: Context) {
            // Only the first call takes effect; later calls are ignored. setInstance, by contrast,
            // replaces the instance every time.
            if (!::Instance.isInitialized) {
                // Stores the application context rather than the caller's context, so the static
                // instance does not hold on to an Activity.
                val applicationContext: Context = context.applicationContext
                ServiceLocator.setInstance(ServiceLocator(applicationContext))
            }
        }

        /**
         * Global entry point for all services.
         *
         * Implemented as a shared instance. To be set for the app during init.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun setInstance(locator: ServiceLocator) {
            Instance = locator
        }
    }
}
