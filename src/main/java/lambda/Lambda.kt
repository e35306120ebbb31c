package lambda

import java.io.Serializable

/**
 * Base class for lambdas; toString renders the implemented function type.
 */
abstract class Lambda<out R>(arity : Int) : Serializable {

    override fun toString(): String {
        // The subclass must implement at least one interface, or this index fails.
        val protocol = javaClass.genericInterfaces[0].toString()
        if (protocol.startsWith("kotlin.jvm.functions.")) {
            // Drops the 21-character "kotlin.jvm.functions." prefix, leaving for example
            // "Function1<...>".
            return protocol.substring(21)
        }
        return protocol
    }
}
