package com.norvalia;

/** GlobalData (userType, retailerType) under the name Registration reads it by. */
public class UserLevels extends GlobalData {}
