package com.norvalia;

/** CommonDrawables under the name some screens use. */
public class LibIconRes extends CommonDrawables {}
