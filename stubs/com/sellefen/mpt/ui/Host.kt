// Replacement of the host program, written for this plug-in: it does the host's part and no more.
// Each argument is one element, id:left,top,right,bottom, each further :-group one connector's
// anchor, e.g. a:0,0,120,70:0,0.5 b:200,40,330,120
package com.sellefen.mpt.ui

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.StructuredResolvedType
import com.sellefen.mpt.ui.model.MuiApp
import com.sellefen.mpt.ui.plugin.PresenterFactory
import com.sellefen.mpt.ui.plugin.PresenterOptions
import com.sellefen.mpt.ui.plugin.ValueHolder

import diagram.Connection
import diagram.Connector
import diagram.Diagram
import diagram.Element
import diagram.toDiagram

import java.util.ServiceLoader

fun main(args: Array<String>) {
    val context = MptParserContext(
        listOf(Diagram.mptName, Element.mptName, Connector.mptName, Connection.mptName).map(::StructuredResolvedType))
    val elements = args.map { arg ->
        val groups = arg.split(":")
        val numbers = groups.drop(1).map { group -> group.split(",").map { it.toDouble() } }
        Element(groups[0], numbers.first(), numbers.drop(1).map(::Connector))
    }
    val value = Diagram(elements).toMpt(context)
    val presenter = ServiceLoader.load(PresenterFactory::class.java).firstNotNullOf { it.accept(value) }
    application(exitProcessOnExit = false) {
        Window(onCloseRequest = ::exitApplication, title = "Diagram") {
            presenter.View(ValueHolder(value), PresenterOptions(), MuiApp())
        }
    }
    println(value.toDiagram())
}
