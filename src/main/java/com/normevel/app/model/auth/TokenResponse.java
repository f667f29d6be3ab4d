package com.normevel.app.model.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The token endpoint's answer (OAuth 2 token response).
 */
public class TokenResponse {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("expires_in")
    public int expiresIn;
}
