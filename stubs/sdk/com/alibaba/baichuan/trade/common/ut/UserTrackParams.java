// Stand-in for the trade SDK's tracking event properties (no registry serves it).
package com.alibaba.baichuan.trade.common.ut;

import java.util.HashMap;
import java.util.Map;

public class UserTrackParams {
    private final Map<String, String> props;

    private UserTrackParams(Map<String, String> props) {
        this.props = props;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public static class UTBuilder {
        private final Map<String, String> props = new HashMap<>();

        private UTBuilder put(String key, String value) {
            props.put(key, value);
            return this;
        }

        public UTBuilder setSuccess(String value) {
            return put("success", value);
        }

        public UTBuilder setErrCode(String value) {
            return put("errCode", value);
        }

        public UTBuilder setErrMsg(String value) {
            return put("errMsg", value);
        }

        public UTBuilder setCostTime(String value) {
            return put("costTime", value);
        }

        public UTBuilder setOriginalUrl(String value) {
            return put("originalUrl", value);
        }

        public UTBuilder setResultUrl(String value) {
            return put("resultUrl", value);
        }

        public UTBuilder setStatus(String value) {
            return put("status", value);
        }

        public UserTrackParams build() {
            return new UserTrackParams(new HashMap<>(props));
        }
    }
}
