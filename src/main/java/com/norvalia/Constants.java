package com.norvalia;

/** AppConstants under the name the KSD screen uses. */
public class Constants extends AppConstants {}
