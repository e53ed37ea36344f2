package com.norvalia.beans;

/** UserSession.AppConfig (the service's base URL) under the name Registration reads it by. */
public class ServerConfig extends com.norvalia.UserSession.AppConfig {}
