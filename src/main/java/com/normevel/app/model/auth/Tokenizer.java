package com.normevel.app.model.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A token service's settings (drive_tokenizer_json, onedrive_tokenizer_json): its token endpoint,
 * default token type and lifetime, its clients and the modules that use them. A JSON token read
 * from a client's tokenJsonUrl is parsed into it too (access_token).
 */
public class Tokenizer {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("token_endpoint")
    public String tokenEndpoint;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("expires_in")
    public int expiresIn;
    public List<Module> modules;
    public List<Client> clients;
}
