/*
 * Turns an ad-list JSON response into AdCleanModel objects and reports the outcome to a subclass.
 * parse checks the top-level "code", walks the "result" array under "data", and passes each
 * element to parseAdItem, which fills one model or returns null. Elements that fail are dropped,
 * so a response counts as a success only when at least one element survives.
 */
package com.valsavik.cleaner.ad.proxy;

import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses get results only through onAdvertBack or onLogicFail. A JSONException thrown while
 * parsing is printed and reported through onLogicFail with code -1.
 */
public abstract class ADProxy {

    public void parse(String json) {
        try {
            // 获取顶层节点的所有字段
            final JSONObject root = new JSONObject(json);
            int code = JsonUtil.getInt("code", root);
            String codeMsg = JsonUtil.getString("msg", root);
            JSONObject dataInfo = JsonUtil.getJsonObject(root, "data");
            // Any code other than 200 goes straight to onLogicFail with the server message and the
            // parsed root; for example, code 500 yields onLogicFail(500, msg, root).
            if (code == 200) {
                final ArrayList<AdCleanModel> advertBeans = new ArrayList<>();
                // 广告列表
                final JSONArray advartArray = JsonUtil.getJsonArray(dataInfo, "result");
                for (int i = 0; i < advartArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object. That
                    // exception escapes the loop, so the whole response is reported as -1. A
                    // failure inside parseAdItem, by contrast, skips only that one element.
                    JSONObject item = advartArray.getJSONObject(i);
                    // Example: if the second of three elements makes parseAdItem throw,
                    // onAdvertBack receives a list of two.
                    final AdCleanModel bean = parseAdItem(item);
                    if (bean != null) {
                        advertBeans.add(bean);
                    }
                }
                //获取到有效广告
                if (advertBeans.size() != 0) {
                    onAdvertBack(advertBeans);
                } else {
                    // A 200 response whose items all failed, or whose result array is empty, is
                    // reported with the local code -10001 instead of the server's code.
                    onLogicFail(-10001, codeMsg, root);
                }
            } else {
                //code != 200
                onLogicFail(code, codeMsg, root);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onLogicFail(-1, e.getMessage(), null);
        }

    }

    /**
     * Copies the tracking, link, picture and text fields of one ad element into a new model. Any
     * exception during the copy is printed and turns the result into null, so the caller treats
     * the element as invalid rather than keeping a half-filled model.
     */
    private AdCleanModel parseAdItem(JSONObject item) {
        AdCleanModel bean = new AdCleanModel();
        try {
            //click
            JSONObject click = JsonUtil.getJsonObject(item, "click");
            JSONArray clickJsonArray = JsonUtil.getJsonArray(click, "trace_url");
            // The trace URL list is assigned only when the array is present and non-empty;
            // otherwise the model keeps whatever default AdCleanModel gives that field.
            if (clickJsonArray != null && clickJsonArray.length() > 0) {
                ArrayList<String> clickList = new ArrayList<>();
                for (int h = 0; h < clickJsonArray.length(); h++) {
                    // optString converts each entry to a string without throwing, so one odd entry
                    // does not discard the whole ad.
                    clickList.add(clickJsonArray.optString(h));
                }
                bean.click_trace_url = clickList;
            }

            //view
            JSONObject view = JsonUtil.getJsonObject(item, "view");
            JSONArray viewJsonArray = JsonUtil.getJsonArray(view, "trace_url");
            if (viewJsonArray != null && viewJsonArray.length() > 0) {
                ArrayList<String> viewList = new ArrayList<>();
                for (int h = 0; h < viewJsonArray.length(); h++) {
                    viewList.add(viewJsonArray.optString(h));
                }
                bean.view_trace_url = viewList;
            }

            //link
            JSONObject link = JsonUtil.getJsonObject(item, "link");
            bean.link = JsonUtil.getString("url", link);

            bean.appid = JsonUtil.getString("appid", item);
            bean.ad_server = JsonUtil.getString("ad_server", item);
            bean.page_position_ad = JsonUtil.getString("page_position_ad", item);

            JSONObject pic = JsonUtil.getJsonObject(item, "pic");
            bean.media_url = JsonUtil.getString("url", pic);
            bean.width = JsonUtil.getInt("w", pic);
            bean.height = JsonUtil.getInt("h", pic);
            bean.adid = JsonUtil.getString("adid", item);

            bean.title = JsonUtil.getString("title", item);
            bean.deeplink = JsonUtil.getString("deeplink", item);
            bean.ad_logo_url = JsonUtil.getString("ad_logo_url", item);
            bean.link_title = JsonUtil.getString("link_title", item);
            bean.introduction = JsonUtil.getString("introduction", item);

        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    public abstract void onAdvertBack(ArrayList<AdCleanModel> adList);

    public abstract void onLogicFail(int code, String codeMsg, JSONObject json);
}
