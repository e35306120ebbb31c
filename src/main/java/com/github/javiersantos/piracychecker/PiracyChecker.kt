/*
 * Declares an empty class with an empty companion object as its only member.
 */
package com.github.javiersantos.piracychecker

import android.annotation.SuppressLint

/**
 * Suppressing HardwareIds silences the Android lint warning about reading hardware identifiers.
 */
@SuppressLint("HardwareIds") class PiracyChecker {
    companion object
}
