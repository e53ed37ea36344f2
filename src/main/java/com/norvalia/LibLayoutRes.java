package com.norvalia;

/** CommonLayouts under the name some screens use. */
public class LibLayoutRes extends CommonLayouts {}
