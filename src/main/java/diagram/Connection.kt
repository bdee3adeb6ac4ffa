/*
 * Converts a connection with two optional connectors to and from a structured value typed by the
 * name diagram::Connection. toMpt writes a missing connector as NullValue. Value.toConnection
 * reads each field back through Value.toConnector and maps NullValue or an absent field to null.
 */
package diagram

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.NullValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.StructuredResolvedType

public data class Connection(
    val source: Connector? = null,
    val target: Connector? = null
) {
    public fun toMpt(_mptContext_: MptParserContext): StructureValue = StructureValue(listOf(
        FieldValue("source", source?.toMpt(_mptContext_) ?: NullValue),
        FieldValue("target", target?.toMpt(_mptContext_) ?: NullValue)),
        Connection.mptType(_mptContext_)
    )

    public companion object {
        public val mptName: String = "diagram::Connection"

        public fun converter(value: Value): Connection = value.toConnection()

        public fun mptType(_mptContext_: MptParserContext): StructuredResolvedType =
            _mptContext_.typeForNamed(mptName) as StructuredResolvedType
    }
}

public fun Value.toConnection(
    source: Connector? = null,
    target: Connector? = null,
    matches__: (Value, Any) -> Unit = { _, _ -> }
): Connection {
    // A caller-supplied connector takes precedence and the field is then not read. matches__ is
    // passed down, so each connector found is reported before this connection.
    val source = source ?: valueAt("source")?.let { if (it != NullValue) it.toConnector(matches__ = matches__) else null }
    val target = target ?: valueAt("target")?.let { if (it != NullValue) it.toConnector(matches__ = matches__) else null }
    val result = Connection(source, target)

    // The callback runs after both children are built, so for a full connection it sees source,
    // then target, then the connection itself.
    matches__(this, result)
    return result
}
