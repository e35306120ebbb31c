package com.github.javiersantos.piracychecker

// No-op default for the doNotAllow callback.
internal object DoNotAllowLambda : Function2<PiracyCheckerError, PirateApp?, Unit> {
    /**
     * Ignores both the error and the possibly null PirateApp.
     */
    override fun invoke(p1: PiracyCheckerError, p2: PirateApp?) {}
}
