package com.normevel.app.model.auth;

import java.util.List;

/**
 * A token client: either a JSON token at tokenJsonUrl or the form posted to the token endpoint;
 * isCheckExpiration lets a cached token be reused until its lifetime ends.
 */
public class Client {
    public String id;
    public boolean isCheckExpiration;
    public boolean isGetTokenFromJson;
    public String tokenJsonUrl;
    public List<FormBodyParam> formBodyParams;
}
