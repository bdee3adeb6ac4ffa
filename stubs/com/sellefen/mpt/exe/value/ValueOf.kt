// Replacement of the host's value API, written for this plug-in. These two stand apart from Value.kt:
// on the JVM they have the signatures of value(list, …) and Double.value.
package com.sellefen.mpt.exe.value

import com.sellefen.mpt.model.type.ResolvedType

fun <T> List<T>.value(type: ResolvedType, item: (T) -> Value): Value = value(this, type, item)

fun getValue(real: Double): Value = real.value
