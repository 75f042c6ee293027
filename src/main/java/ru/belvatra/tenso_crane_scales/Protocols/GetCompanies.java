/*
 * Copies the company names from a parsed companies_extern reply into a list. It is one of the
 * reply types that ProtocolClassParser builds.
 */
package ru.belvatra.tenso_crane_scales.Protocols;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompanies extends SendWeightExternProtocol {
    private List<String> _companies = new ArrayList<>();

    public GetCompanies(JSONObject json) {
        try {
            JSONArray packages = json.getJSONArray("companies_extern");
            for (int i = 0; i < packages.length(); i++) {
                // A JSONException stops the loop but keeps the entries read before it. If the
                // third element lacks company_name, the list holds the first two.
                _companies.add(packages.getJSONObject(i).getString("company_name"));
            }
        } catch (JSONException e) {

        }
    }

    public List<String> companies() {
        return _companies;
    }
}
