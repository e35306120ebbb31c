/*
 * ClassCastException subtype that carries a message and is open for subclassing.
 */
package core

open class CastException(message: String) : ClassCastException(message)
