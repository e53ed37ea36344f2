package com.norvalia;

/** GlobalData under the name the UPI report reads it by. */
public class GlobalVariables extends GlobalData {}
