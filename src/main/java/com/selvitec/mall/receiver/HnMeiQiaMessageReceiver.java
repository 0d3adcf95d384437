/*
 * Broadcast receiver that turns incoming chat-message broadcasts into a system notification. For
 * the "new_msg_received_action" action it looks up the message by the "msgId" extra. It then reads
 * the shared "is_show_message_notification" flag, which the chat screen sets to false while open
 * and to true when closed. If the flag is true, it counts the message as unread, builds a title
 * with that count and posts a notification that opens the chat screen. If the flag is false, it
 * resets the unread count.
 */
package com.selvitec.mall.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hn.library.util.SPUtils;
import com.selvitec.mall.R;
import com.selvitec.mall.meiqia.HnMQConversationActivity;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;

/**
 * 美洽消息接收类
 */
public class HnMeiQiaMessageReceiver extends BroadcastReceiver {

    public static final String MY_MEIQIA_MESSAGE_ACTION = "my_meiqia_message_action";

    // 系统服务 Notification
    private NotificationManager mNotificationManager;
    // 未读消息数量
    private int mUnReadMessageAmount;
    // 上下文
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so that createNotification can build its Intent and PendingIntent from this
        // context.
        mContext = context;

        if(mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 收到美洽消息
        if("new_msg_received_action".equals(intent.getAction())){
            String id = intent.getStringExtra("msgId");
            MQMessage mqMessage = MQMessageManager.getInstance(context).getMQMessage(id);

            // The default is false, so until the chat screen has been opened and closed once, the
            // key is missing and no notification is shown.
            boolean isShowNotification = SPUtils.getInstance().getBoolean("is_show_message_notification", false);

            // 如果不在对话界面，进行通知
            if (isShowNotification) {
                // 计数
                mUnReadMessageAmount ++;

                // 准备通知栏的参数
                Bundle bundle = intent.getExtras();
                bundle.putString("content", mqMessage.getContent());
                // After three messages arrive with the flag true, mUnReadMessageAmount is 3 and
                // the title reads "您有3条未读消息".
                bundle.putString("title", "您有" + mUnReadMessageAmount +"条未读消息");

                // 通知
                createNotification(context, bundle, 1);

            } else {
                // The count restarts whenever a message arrives while the flag is false, so the
                // next counted message shows 1 again.
                mUnReadMessageAmount = 0;
            }

        }
    }


    /**
     * 添加通知
     * @param context
     * @param bundle
     */
    public void createNotification(Context context, Bundle bundle, int id) {
        String title = bundle.getString("title");
        String content = bundle.getString("content");

        // 点击通知打开对话界面
        Intent intent = new Intent(mContext, HnMQConversationActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing chat screen to the front by clearing the
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 延迟意图
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        // 通知的 参数 构建
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        notification.defaults |= Notification.DEFAULT_SOUND;

        // Every call passes id 1, so each new notification replaces the previous one instead of
        // adding another entry.
        mNotificationManager.notify(id, notification);
    }


}
