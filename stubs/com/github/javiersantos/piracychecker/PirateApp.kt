// Stand-in for PiracyChecker's PirateApp (the library is not served): a type only, as the
// callbacks of the first commit name it.
package com.github.javiersantos.piracychecker

class PirateApp
