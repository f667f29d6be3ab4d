package com.normevel.app.model.auth;

/**
 * A module of the token settings: its id and the ids of the clients it may use.
 */
public class Module {
    public String id;
    public String[] clients;
}
