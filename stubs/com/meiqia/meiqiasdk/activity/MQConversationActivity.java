// Stand-in for Meiqia's conversation screen: a plain chat, a message list and an input; what the user sends is
// recorded locally by MQMessageManager (no customer-service agent answers).
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服");
        final MQMessageManager manager = MQMessageManager.getInstance(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (MQMessage message : manager.getMessages()) {
            adapter.add(message.getContent());
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        final EditText input = new EditText(this);
        input.setHint("请输入消息");
        Button send = new Button(this);
        send.setText("发送");
        // Sending cannot fail here and nothing goes over the network, unlike the SDK's chat
        // screen, which sends the message to its server.
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            adapter.add(manager.sendMessage(text).getContent());
            input.setText("");
        });

        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }
}
