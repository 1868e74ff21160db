package com.velririx.playback;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class houses a list of IDs that belongs to a source. The IDs are necessary when making the
 * first call to the MDS. A JSONObject that can be parsed is according to:
 * <p>
 * {"id": 1234, "sources": [{"id": 1234}]
 */

class SourceIdList {

    public final List<Integer> ids;

    private SourceIdList(List<Integer> ids) {
        super();
        this.ids = ids;
    }

    static SourceIdList fromJson(JSONObject jsonObject) {
        // A missing "sources" array gives an empty list, which callers treat as not found.
        final List<Integer> ids = new LinkedList<Integer>();
        final JSONArray sources = jsonObject.optJSONArray("sources");
        if (sources != null) {
            addIds(ids, sources);
        }
        return new SourceIdList(ids);
    }

    private static void addIds(List<Integer> ids, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject idObject = jsonArray.optJSONObject(i);
            if (idObject != null) {
                addId(ids, idObject);
            }
        }
        /* If id 14 is present, only that id is kept */
        if (ids.contains(14)) {
            ids.clear();
            ids.add(14);
        }
    }

    private static void addId(List<Integer> ids, JSONObject idObject) {
        // Entries without an integer id are dropped; duplicate ids are kept.
        final int id = idObject.optInt("id", -1);
        if (id != -1) {
            ids.add(id);
        }
    }

    /**
     * Joins the ids with commas in list order, e.g. [12, 14] gives "12,14"; an empty list gives
     * "".
     */
    String joinIds() {
        String result = "";
        int index = 0;
        for (int item : ids) {
            final String output = index == 0 ? String.valueOf(item) : "," + item;
            result += output;
            index++;
        }
        return result;
    }
}
