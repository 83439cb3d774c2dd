/*
 * Connects a sync adapter to Android's sync framework: SyncService builds one shared SyncAdapter
 * when the system creates it, and hands the framework that adapter's binder from onBind. The
 * adapter is kept in a static field, so every SyncService instance in the process binds to the
 * same object. Each SyncAdapter constructor stores the context's ContentResolver in a static field
 * that the whole class shares.
 */
package prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class apprizeSyncAdapter {

    /**
     * Static, like the lock, so the system can create SyncService on its own.
     */
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;
    private static ContentResolver mContentResolver;

    public static class SyncService extends Service{
        @Override
        public void onCreate() {
            synchronized (sSyncAdapterLock){
                // The check runs inside the lock, so even overlapping onCreate calls create only
                // one adapter.
                if (sSyncAdapter == null){
                    sSyncAdapter = new SyncAdapter(getApplicationContext(),true);
                }
            }
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // The service's onCreate runs before onBind, so sSyncAdapter is already set when the
            // binder is requested.
            return sSyncAdapter.getSyncAdapterBinder();
        }
    }



    private static class SyncAdapter extends AbstractThreadedSyncAdapter {

        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            mContentResolver = context.getContentResolver();
        }

        public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
            super(context, autoInitialize, allowParallelSyncs);
            mContentResolver = context.getContentResolver();
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        }
    }
}
