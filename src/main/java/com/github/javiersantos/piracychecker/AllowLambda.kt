package com.github.javiersantos.piracychecker

// No-op default for the allow callback.
internal object AllowLambda : Function0<Unit> {
    /**
     * Invoking it has no effect; as an object, one shared instance serves everywhere.
     */
    override fun invoke() {}
}
