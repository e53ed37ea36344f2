package com.norvalia;

/** CommonStrings under the name some screens use. */
public class LibStringRes extends CommonStrings {}
