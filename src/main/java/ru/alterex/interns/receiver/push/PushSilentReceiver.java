package ru.alterex.interns.receiver.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Обработчик silent push уведомлений: т.е. пуш вызвал срабатывание этого ресивера, но само уведомление не показалось
 */

public class PushSilentReceiver extends BroadcastReceiver {
    /**
     * Runs for pushes whose notification is not shown; it reads only the payload extra.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra(".extra.payload");
    }
}
