/*
 * IntentService with two kinds of work. A plain intent downloads the apk from the "downLoadUrl"
 * extra into update.apk in the files directory and streams it into a PackageInstaller session.
 * Committing the session sends the installer's status back to this service as a new intent. For
 * that intent, only STATUS_PENDING_USER_ACTION is acted on, by launching the system confirmation
 * screen.
 */
package com.hn.library.update;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.hn.library.util.FileIOUtils;
import com.hn.library.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载 "downLoadUrl" 的 apk 到应用文件目录，再交给系统安装（PackageInstaller，需用户确认）。
 * 安装器的结果也发回本服务：需要确认时打开系统的确认界面。
 */
public class HnAppUpdateService extends IntentService {

    public HnAppUpdateService() {
        super("HnAppUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only installer callbacks carry EXTRA_STATUS, which separates them from download
        // requests.
        if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // NEW_TASK is required to start an activity from a service context.
                startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        File apk = new File(getFilesDir(), "update.apk");
        try {
            if (!FileIOUtils.writeFileFromIS(apk.getPath(), new URL(intent.getStringExtra("downLoadUrl")).openStream())) {
                throw new IOException("write failed");
            }
            install(apk);
        } catch (IOException e) {
            // Download, write and install-session failures all end in this one toast.
            ToastUtils.showShortSafe("新版本下载失败");
        }
    }

    private void install(File apk) throws IOException {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // The declared length, apk.length(), tells the session how many bytes to expect.
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // fsync flushes the written bytes to disk before the session is committed.
                session.fsync(out);
            }
            // The sessionId is the request code, giving each session its own PendingIntent.
            // FLAG_MUTABLE lets the installer add its status extras.
            PendingIntent status = PendingIntent.getService(this, sessionId, new Intent(this, HnAppUpdateService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // The result arrives later as a new intent into onHandleIntent, not as a return value.
            session.commit(status.getIntentSender());
        }
    }
}
