/*
 * Chat screen that sets the shared "is_show_message_notification" flag to false while it exists
 * and back to true when destroyed. The message receiver reads this flag, so it shows no
 * notifications while this screen is open.
 */
package com.selvitec.mall.meiqia;

import android.os.Bundle;

import com.hn.library.util.SPUtils;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class HnMQConversationActivity extends MQConversationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SPUtils.getInstance().put("is_show_message_notification", false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        SPUtils.getInstance().put("is_show_message_notification", true);
    }
}
