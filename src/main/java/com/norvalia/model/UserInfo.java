package com.norvalia.model;

/** UserSession under the name the KSD screen uses. */
public class UserInfo extends com.norvalia.UserSession {}
