package com.norvalia;

/** CommonIds under the name some screens use. */
public class LibIdRes extends CommonIds {}
