/*
 * Wraps the app's default SharedPreferences: the scalar getters fall back to "", 0 or false for
 * missing keys, and every put writes through apply. Lists of Standard are turned into a JSON array
 * string, stored with putString, and parsed back on read.
 */
package com.lanbevel.Share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanbevel.Model.Standard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Saved login state in the default SharedPreferences. The standards list is kept as a JSON array.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after the put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the default preferences file, not only the ones this class wrote.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

    public ArrayList<Standard> getListObject(String key) {
        ArrayList<Standard> list = new ArrayList<>();
        try {
            // A missing key reads as "[]", so the result is an empty list rather than an error.
            JSONArray jsonArray = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Standard standard = new Standard();
                standard.setStd_id(jsonObject.getString("std_id"));
                standard.setStandard(jsonObject.getString("standard"));
                standard.setStudent(jsonObject.getString("student"));
                list.add(standard);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putListObject(String key, ArrayList<Standard> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // Only std_id, standard and student are written; any other Standard field reads
                // back as "" after a load.
                jsonObject.put("std_id", list.get(i).getStd_id());
                jsonObject.put("standard", list.get(i).getStandard());
                jsonObject.put("student", list.get(i).getStudent());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putString(key, jsonArray.toString());
    }
}
