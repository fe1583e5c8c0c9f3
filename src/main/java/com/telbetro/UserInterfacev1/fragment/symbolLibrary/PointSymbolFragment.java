package com.telbetro.UserInterfacev1.fragment.symbolLibrary;

/**
 * 点符号Fragment
 */
public class PointSymbolFragment {

}
