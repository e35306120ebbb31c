// Stand-in for PiracyChecker's error type (the library is not served): a type only, as the
// callbacks of the first commit name it.
package com.github.javiersantos.piracychecker

enum class PiracyCheckerError
