/*
 * An empty class: it declares no fields, methods or behavior.
 */
package com.telbetro.UserInterfacev1.fragment.symbolLibrary;

public class LineSymbolFragment {

}
