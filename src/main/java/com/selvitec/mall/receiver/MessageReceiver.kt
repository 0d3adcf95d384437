package com.selvitec.mall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hn.library.util.SPUtils
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Emits true when a message arrives and false when the user has read them; the home and mine screens mark
 * their message icon from it.
 */
val messageReceiveSubject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

/**
 * 推送消息接收：收到消息时记下有未读消息并通知界面
 */
class MessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Persisted first, so a screen created later still sees unread messages. A PublishSubject
        // replays nothing to late subscribers.
        SPUtils.getInstance().put("has_unread_message", true)
        // toSerialized lets onNext be called from several threads.
        messageReceiveSubject.onNext(true)
    }
}
