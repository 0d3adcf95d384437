// Stand-in for Meiqia's message store: no customer-service server behind it; the messages the user sends are kept
// in SharedPreferences, numbered from 1.
package com.meiqia.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.meiqia.core.bean.MQMessage;

import java.util.ArrayList;
import java.util.List;

public class MQMessageManager {
    private final SharedPreferences prefs;

    private MQMessageManager(Context context) {
        prefs = context.getSharedPreferences("meiqia_messages", Context.MODE_PRIVATE);
    }

    public static MQMessageManager getInstance(Context context) {
        return new MQMessageManager(context);
    }

    /** null when there is no message with this id. */
    public MQMessage getMQMessage(String id) {
        String content = prefs.getString("msg_" + id, null);
        return content == null ? null : new MQMessage(id, content);
    }

    public List<MQMessage> getMessages() {
        List<MQMessage> messages = new ArrayList<>();
        for (int i = 1; i <= prefs.getInt("count", 0); i++) {
            messages.add(getMQMessage(String.valueOf(i)));
        }
        return messages;
    }

    public MQMessage sendMessage(String content) {
        int id = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", id).putString("msg_" + id, content).apply();
        return new MQMessage(String.valueOf(id), content);
    }
}
