package diagram

import com.sellefen.mpt.exe.value.NullValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asReal
import com.sellefen.mpt.exe.value.asString
import com.sellefen.mpt.exe.value.asValueList

// Fields not given are read from the value; "position" and "connectors" must be present.
fun Value.toElement(
    id: String? = null,
    position: List<Double>? = null,
    connectors: List<Connector>? = null,
    matches__: (Value, Any) -> Unit = { _: Value, _ : Any -> }
): Element {
    val element = Element(
        id ?: valueAt("id")?.let { if (it != NullValue) it.asString else null },
        position ?: valueAt("position")!!.asValueList.map { it.asReal },
        connectors ?: valueAt("connectors")!!.asValueList.map { it.toConnector(matches__ = matches__) }
    )
    // The callback receives the built element, with any passed arguments in place of fields read.
    matches__(this, element)
    return element
}
