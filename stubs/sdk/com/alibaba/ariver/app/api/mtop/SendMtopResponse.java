// Stand-in for the mini-app container's network-request response (no registry serves the container).
package com.alibaba.ariver.app.api.mtop;

public class SendMtopResponse {
    public boolean success;
    public byte[] data;
    public String errorMsg;
}
