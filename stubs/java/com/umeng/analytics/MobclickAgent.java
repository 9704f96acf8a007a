// Stand-in for the UMeng analytics SDK (not served by any registry): events are only recorded in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Every event reported in this process: its id and a copy of its attributes. */
    public static final List<Map.Entry<String, Map<String, String>>> EVENTS =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, new HashMap<>(map)));
    }
}
