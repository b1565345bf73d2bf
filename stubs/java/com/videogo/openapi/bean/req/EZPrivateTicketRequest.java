// Stand-in for the SDK's push ticket request bean.
package com.videogo.openapi.bean.req;

import java.util.HashMap;
import java.util.Map;

public class EZPrivateTicketRequest {
    private String appKey;
    private String clientId;
    private String clientType;
    private String sessionId;
    private String username;
    private String token;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The request's form. */
    public Map<String, String> getNVPairList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", appKey);
        params.put("clientId", clientId);
        params.put("clientType", clientType);
        params.put("sessionId", sessionId);
        params.put("username", username);
        params.put("token", token);
        return params;
    }
}
