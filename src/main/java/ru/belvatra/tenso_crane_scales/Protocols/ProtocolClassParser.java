/*
 * Decodes a reply as UTF-8 JSON and picks one reply object by the key it carries, leaving null
 * when no key fits.
 */
package ru.belvatra.tenso_crane_scales.Protocols;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolClassParser {

    private SendWeightExternProtocol _targetClass;

    public ProtocolClassParser(byte[] rawJson) {
        try {
            JSONObject json = new JSONObject(new String(rawJson, "UTF-8"));
            // The keys are tested in this order, so a reply carrying both answer and
            // companies_extern becomes AnswerOk. The answer value is never read, and the flag is
            // always true.
            if (json.has("answer")) {
                _targetClass = new AnswerOk(true);
            } else if (json.has("companies_extern")){
                _targetClass = new GetCompanies(json);
            } else if (json.has("goods_extern")){
                _targetClass = new GetGoods(json);
            }
            else {
                _targetClass = null;
            }

        } catch (UnsupportedEncodingException|JSONException e) {
            // Malformed JSON also gives null, which fails every instanceof check in
            // ExternTCPClient and so ends in answerBad.
            _targetClass = null;
        }

    }

    public SendWeightExternProtocol getTargetClass() {
        return _targetClass;
    }
}
