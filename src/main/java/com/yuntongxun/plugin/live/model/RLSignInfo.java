/*
 * Plain holder for upload signing data. Every field is a String with no parsing or validation, so
 * any of them may be null and callers must check before use. Setters and getters are independent,
 * and several fields can be written here but not read back.
 */
package com.yuntongxun.plugin.live.model;

/**
 * 上传签名信息（getSign 的 info，或 getSts 的临时凭证）
 */
public class RLSignInfo {

    /**
     * accessid has a getter and a setter; host, policy, signature, expire and dir below have only
     * setters in this class.
     */
    private String accessid;
    private String host;
    private String policy;
    private String signature;
    private String expire;
    private String callback;
    private String dir;
    private String filename;
    /**
     * accessKeySecret and securityToken are credential values, readable through their getters.
     */
    private String accessKeySecret;
    private String securityToken;
    /**
     * callBackBody is a separate field from callback; note the different capitalisation of the two
     * accessor pairs.
     */
    private String callBackBody;

    public String getAccessid() {
        return accessid;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getCallBackBody() {
        return callBackBody;
    }

    public void setCallBackBody(String callBackBody) {
        this.callBackBody = callBackBody;
    }
}
