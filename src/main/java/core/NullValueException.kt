/*
 * NullPointerException subtype with no message, open for subclassing.
 */
package core

open class NullValueException : NullPointerException()
