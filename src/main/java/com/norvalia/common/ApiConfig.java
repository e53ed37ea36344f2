package com.norvalia.common;

/** UserSession.AppConfig (the service's base URL) under the name the UPI report reads it by. */
public class ApiConfig extends com.norvalia.UserSession.AppConfig {}
