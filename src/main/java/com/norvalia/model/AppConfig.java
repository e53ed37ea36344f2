package com.norvalia.model;

/** UserSession.AppConfig (the service's base URL, the dialog title and icon) under the name the KSD screen uses. */
public class AppConfig extends com.norvalia.UserSession.AppConfig {}
