package com.nornenix

/** The AEPS screens' home is the app's home. */
typealias NPHomePage = com.SolriLia.HomePage
