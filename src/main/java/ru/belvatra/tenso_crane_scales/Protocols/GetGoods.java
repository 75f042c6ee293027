/*
 * Copies the good names from a parsed goods_extern reply into a list. It is one of the reply types
 * that ProtocolClassParser builds.
 */
package ru.belvatra.tenso_crane_scales.Protocols;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoods extends SendWeightExternProtocol {
    private List<String> _goods = new ArrayList<>();

    public GetGoods(JSONObject json) {
        try {
            JSONArray packages = json.getJSONArray("goods_extern");
            for (int i = 0; i < packages.length(); i++) {
                // On a JSONException the list keeps the names read before the failing element. If
                // goods_extern itself is missing, the list stays empty.
                _goods.add(packages.getJSONObject(i).getString("good_name"));
            }
        } catch (JSONException e) {

        }
    }

    public List<String> goods() {
        return _goods;
    }
}
