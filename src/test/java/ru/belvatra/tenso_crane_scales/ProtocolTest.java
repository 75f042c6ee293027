/*
 * Builds outgoing packages from in-memory groups and catalog entries and reads them back with
 * org.json. It then feeds sample answers to ProtocolClassParser and checks which class, if any,
 * comes out. Numbering in every package starts at 1 and follows list order, not keys or ids.
 */
package ru.belvatra.tenso_crane_scales;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;
import ru.belvatra.tenso_crane_scales.Protocols.AnswerOk;
import ru.belvatra.tenso_crane_scales.Protocols.GetCompanies;
import ru.belvatra.tenso_crane_scales.Protocols.GetGoods;
import ru.belvatra.tenso_crane_scales.Protocols.ProtocolClassParser;
import ru.belvatra.tenso_crane_scales.Protocols.SendWeightExternProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The JSON that the app sends to the storage server, and how it reads the answers. */
public class ProtocolTest extends AppTest {

    /**
     * Packages are UTF-8 JSON bytes with one top-level object.
     */
    private static JSONObject json(byte[] bytes) throws JSONException {
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * Returns whatever object the parser picked for the answer, or null.
     */
    private static Object parse(String answer) {
        return new ProtocolClassParser(answer.getBytes(StandardCharsets.UTF_8)).getTargetClass();
    }

    @Test
    public void sendsNumberGroupsWeighingsAndCatalogEntriesFromOne() throws JSONException {
        WeightGroup nine = new WeightGroup("01.02.2026 10:00:00", "Nine");
        nine.addWeight(new Weight(new Date(), 2.5, "Sand", "Acme", "Crane"));
        nine.addWeight(new Weight(new Date(), 3, "Coal", "Rock", "Hook"));
        // SparseArray iterates its keys in ascending order. So the group with key 4 is sent first
        // as number 1, and key 9 is sent as number 2.
        SparseArray<WeightGroup> groups = new SparseArray<>();
        groups.put(9, nine);
        groups.put(4, new WeightGroup("01.01.2026 09:00:00", "Four"));
        JSONArray sent = json(SendWeightExternProtocol.sendWeightPackage(groups)).getJSONArray("weight_groups");
        assertEquals(2, sent.length());
        assertEquals(1, sent.getJSONObject(0).getInt("weight_gr_num"));
        assertEquals("Four", sent.getJSONObject(0).getString("group_name"));
        // A group with no weighings still goes out, with an empty weights array.
        assertEquals(0, sent.getJSONObject(0).getJSONArray("weights").length());
        JSONObject second = sent.getJSONObject(1);
        assertEquals(2, second.getInt("weight_gr_num"));
        assertEquals("01.02.2026 10:00:00", second.getString("group_date_time_cr"));
        // Coal is the second weighing of its group, so weight_num is 2.
        JSONObject coal = second.getJSONArray("weights").getJSONObject(1);
        assertEquals(2, coal.getInt("weight_num"));
        assertEquals("Coal", coal.getString("good_name"));
        assertEquals("Rock", coal.getString("company_name"));
        assertEquals("Hook", coal.getString("scales_name"));
        assertEquals(3.0, coal.getDouble("weight"), 0);
        // The weighing time is sent as the text getStringDate produces, not as a number.
        assertEquals(((Weight) nine.weightList().get(1)).getStringDate(), coal.getString("weight_date_time_cr"));

        Goods sand = new Goods();
        sand.setGoodName("Sand");
        Goods coalGood = new Goods();
        coalGood.setGoodName("Coal");
        JSONObject goods = json(SendWeightExternProtocol.sendGoodsPackage(Arrays.asList(sand, coalGood)))
                .getJSONArray("goods").getJSONObject(1);
        // good_num counts from 1 in list order, so Coal, the second entry, gets 2.
        assertEquals(2, goods.getInt("good_num"));
        assertEquals("Coal", goods.getString("good_name"));
        Companies acme = new Companies();
        acme.setCompanyName("Acme");
        JSONObject company = json(SendWeightExternProtocol.sendCompaniesPackage(Collections.singletonList(acme)))
                .getJSONArray("companies").getJSONObject(0);
        assertEquals(1, company.getInt("company_num"));
        assertEquals("Acme", company.getString("company_name"));

        // The two catalog requests differ only in mobile_request: 0 asks for companies and 1 for
        // goods.
        assertEquals(0, json(SendWeightExternProtocol.getCompaniesPackage()).getInt("mobile_request"));
        assertEquals(1, json(SendWeightExternProtocol.getGoodsPackage()).getInt("mobile_request"));
    }

    @Test
    public void answersReadAsAnswerCompaniesOrGoodsElseFail() {
        // When answer is ok, the result is AnswerOk even though a goods_extern list is also
        // present.
        assertTrue(parse("{\"goods_extern\":[],\"answer\":\"ok\"}") instanceof AnswerOk);
        // a bad element ends the list, keeping the names read before it
        GetCompanies companies = (GetCompanies) parse(
                "{\"companies_extern\":[{\"company_name\":\"Acme\"},{\"name\":\"x\"},{\"company_name\":\"Rock\"}]}");
        assertEquals(Collections.singletonList("Acme"), companies.companies());
        GetGoods goods = (GetGoods) parse("{\"goods_extern\":[{\"good_name\":\"Sand\"},{\"good_name\":\"Coal\"}]}");
        assertEquals(Arrays.asList("Sand", "Coal"), goods.goods());

        // An unknown key, text that is not JSON, and truncated JSON each give null rather than an
        // exception.
        assertNull(parse("{\"error\":\"unknown request\"}"));
        assertNull(parse("not json"));
        assertNull(parse("{\"answer\":"));
    }
}
