// Stand-in for the network SDK's response (no registry serves it): the body bytes, whose "data" object
// getDataJsonObject parses.
package mtopsdk.mtop.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class MtopResponse {
    private final byte[] bytedata;

    public MtopResponse(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public JSONObject getDataJsonObject() {
        if (bytedata == null) {
            return null;
        }
        try {
            return new JSONObject(new String(bytedata, StandardCharsets.UTF_8)).optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
    }
}
