/*
 * Builds the JSON packages the app sends to the external server, and is also the common base type
 * of the parsed replies AnswerOk, GetCompanies and GetGoods. Each builder walks its input in
 * order, numbers the entries from 1 and wraps the array under one top-level key. It returns the
 * text as bytes in the platform default charset, and ExternTCPClient writes those bytes unchanged.
 */
package ru.belvatra.tenso_crane_scales.Protocols;

import android.util.SparseArray;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;

public class SendWeightExternProtocol {
    /**
     * Packs every group and, inside each group, every weight. SparseArray is walked by index and
     * looked up through keyAt, which gives ascending key order. The numbers sent are positions,
     * not keys, so groups stored under keys 5 and 9 go out as weight_gr_num 1 and 2.
     */
    public static byte[] sendWeightPackage (SparseArray<WeightGroup> groups) throws JSONException {
            JSONObject groupsPackage = new JSONObject();
            JSONArray groupsJson = new JSONArray();
            int groupNum = 0;
            while (groupNum < groups.size()) {
                WeightGroup group = groups.get(groups.keyAt(groupNum));
                JSONObject groupJsonObject = new JSONObject();
                // The pre-increment both starts the numbering at 1 and advances the loop; the
                // lookup above already used the old value as its index.
                groupJsonObject.put("weight_gr_num", ++groupNum);
                groupJsonObject.put("group_date_time_cr", group.lastDateTime());
                groupJsonObject.put("group_name", group.groupName());
                JSONArray weightsJson = new JSONArray();
                int weightNum = 0;
                SparseArray<Weight> weights = group.weightList();
                while (weightNum < weights.size()) {
                    Weight weight = weights.get(weights.keyAt(weightNum));
                    JSONObject weightsJsonObject = new JSONObject();
                    // Weights follow the same scheme, with the numbering restarting at 1 in each
                    // group.
                    weightsJsonObject.put("weight_num", ++weightNum);
                    weightsJsonObject.put("weight_date_time_cr", weight.getStringDate());
                    weightsJsonObject.put("good_name", weight.get_good());
                    weightsJsonObject.put("company_name", weight.get_company());
                    weightsJsonObject.put("scales_name", weight.get_scalesName());
                    weightsJsonObject.put("weight", weight.get_weight());
                    weightsJson.put(weightsJsonObject);
                }
                groupJsonObject.put("weights", weightsJson);
                groupsJson.put(groupJsonObject);
            }
            groupsPackage.put("weight_groups", groupsJson);
            // An empty SparseArray still yields a package with an empty weight_groups array rather
            // than an error.
            return groupsPackage.toString().getBytes();
    }

    public static byte[] sendCompaniesPackage(List<Companies> companies) throws JSONException {
        JSONObject companiesPackage = new JSONObject();
        JSONArray companiesJson = new JSONArray();
        int companyNum = 0;
        while (companyNum < companies.size()) {
            JSONObject companyJsonObject = new JSONObject();
            companyJsonObject.put("company_num", ++companyNum);
            // companyNum was just incremented, so the 0-based index is companyNum - 1. The first
            // company, at index 0, goes out as company_num 1.
            companyJsonObject.put("company_name", companies.get(companyNum - 1).getCompanyName());
            companiesJson.put(companyJsonObject);
        }
        companiesPackage.put("companies", companiesJson);
        return companiesPackage.toString().getBytes();
    }

    public static byte[] sendGoodsPackage(List<Goods> goods) throws JSONException {
        JSONObject goodsPackage = new JSONObject();
        JSONArray goodsJson = new JSONArray();
        int goodNum = 0;
        while (goodNum < goods.size()) {
            JSONObject goodJsonObject = new JSONObject();
            goodJsonObject.put("good_num", ++goodNum);
            // Same pairing as for companies: good_num is the list index plus 1.
            goodJsonObject.put("good_name", goods.get(goodNum - 1).getGoodName());
            goodsJson.put(goodJsonObject);
        }
        goodsPackage.put("goods", goodsJson);
        return goodsPackage.toString().getBytes();
    }

    // Request code 0 asks the server for the companies list
    public static byte[] getCompaniesPackage() throws JSONException {
        JSONObject companiesRequest = new JSONObject();
        companiesRequest.put("mobile_request", 0);
        return companiesRequest.toString().getBytes();
    }

    // Request code 1 asks the server for the goods list
    public static byte[] getGoodsPackage() throws JSONException {
        JSONObject goodsRequest = new JSONObject();
        goodsRequest.put("mobile_request", 1);
        return goodsRequest.toString().getBytes();
    }
}
