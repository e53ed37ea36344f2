package com.norvalia.beans;

/** UserSession under the name Registration and its tasks read it by. */
public class SessionData extends com.norvalia.UserSession {}
